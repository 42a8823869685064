package com.at.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Swipe back: a drag that starts at the left edge of the screen moves the screen with the finger,
 * and closes the activity when let go past a third of the width.
 */
object SwipeBackUtils {

    /** Puts the window's content in a layout that follows edge drags. */
    @JvmStatic
    fun init(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        decor.removeView(content)
        decor.addView(SwipeBackLayout(activity).apply { addView(content) })
    }

    /** Gives the window its content back. */
    @JvmStatic
    fun release(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        val layout = decor.getChildAt(0) as? SwipeBackLayout ?: return
        val content = layout.getChildAt(0)
        layout.removeView(content)
        decor.removeView(layout)
        decor.addView(content)
    }

    private class SwipeBackLayout(private val activity: Activity) : FrameLayout(activity) {
        private val edge = 24 * resources.displayMetrics.density
        private val slop = ViewConfiguration.get(activity).scaledTouchSlop
        private var downX = -1f

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = if (ev.x < edge) ev.x else -1f
            return downX >= 0 && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.x - downX > slop
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            if (downX < 0) return false
            val content = getChildAt(0)
            when (ev.actionMasked) {
                MotionEvent.ACTION_MOVE -> content.translationX = (ev.x - downX).coerceAtLeast(0f)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (ev.actionMasked == MotionEvent.ACTION_UP && content.translationX > width / 3f) activity.finish()
                    else content.translationX = 0f
                    downX = -1f
                }
            }
            return true
        }
    }
}
