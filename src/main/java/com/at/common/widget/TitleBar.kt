/*
 * Builds the bar in code: a FrameLayout at least R.dimen.dp_48 high with the title centred. Each
 * button is a square ImageView of that same height, placed at an edge by gravity.
 */
package com.at.common.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.at.common.R

/**
 * The screen title bar: a centred title, an optional back button on the left and image buttons on
 * the right.
 */
class TitleBar(context: Context) : FrameLayout(context) {

    private val height = resources.getDimensionPixelOffset(R.dimen.dp_48)
    private val title = TextView(context).apply {
        // The id lets other code find the title with findViewById.
        id = R.id.tv_title
        textSize = 18f
        setTextColor(resources.getColor(R.color.color_FF333333, null))
    }

    init {
        minimumHeight = height
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTitle(text: CharSequence) {
        title.text = text
    }

    /**
     * The click goes back only when the context is an Activity; with any other context it does
     * nothing.
     */
    fun addBackButton() = addButton(R.drawable.common_ic_back, R.id.iv_back, Gravity.START or Gravity.CENTER_VERTICAL)
        .setOnClickListener { (context as? Activity)?.onBackPressed() }

    fun addRightImageButton(drawable: Int, id: Int) = addButton(drawable, id, Gravity.END or Gravity.CENTER_VERTICAL)

    private fun addButton(drawable: Int, id: Int, gravity: Int) = ImageView(context).also {
        it.id = id
        it.setImageResource(drawable)
        it.scaleType = ImageView.ScaleType.CENTER
        // The width and height both equal the bar height, so each button is square.
        addView(it, LayoutParams(height, height, gravity))
    }
}
