// Stand-in for XPopup's AttachPopupView (com.github.li-xiaojun:XPopup), which no registry here
// serves: written from this app's calls only. The popup inflates getImplLayoutId() into itself,
// calls onCreate() once, and shows below an anchor view in a PopupWindow.
package com.lxj.xpopup.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

abstract class AttachPopupView(context: Context) : FrameLayout(context) {

    private var window: PopupWindow? = null

    abstract fun getImplLayoutId(): Int

    open fun getPopupWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun onCreate() {}

    fun show(anchor: View): AttachPopupView {
        val popup = window ?: PopupWindow(this, getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
            LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            window = it
            onCreate()
        }
        popup.showAsDropDown(anchor)
        return this
    }

    fun dismiss() {
        window?.dismiss()
    }
}
