/*
 * Shows a centered, full-width confirmation dialog with cancel and submit buttons. It reports that
 * getCancelable is false and supplies its own theme. The caller attaches a SwapSubmitListener
 * through setListener before showing it. A submit tap calls that listener and then dismisses the
 * dialog, and a cancel tap only dismisses it.
 */
package com.at.member.ui.gold

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.at.common.binding.BaseBindingDialogFragment
import com.at.member.R
import com.at.member.databinding.MemberDialogSwapVipBinding

class SwapVipDialog : BaseBindingDialogFragment<MemberDialogSwapVipBinding>(), View.OnClickListener {

    private var swapSubmitListener: SwapSubmitListener? = null

    override fun loadData() {

    }

    override fun initialize(view: View, savedInstanceState: Bundle?) {
        requireBinding().run {
            stvCancel.setOnClickListener(this@SwapVipDialog)
            stvSubmit.setOnClickListener(this@SwapVipDialog)
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getCancelable(): Boolean {
        return false
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): MemberDialogSwapVipBinding = MemberDialogSwapVipBinding.inflate(inflater, container, false)

    override fun getCustomTheme(): Int {
        return R.style.DialogTheme
    }

    /**
     * Every click dismisses the dialog. Only the submit button calls the listener first, and if no
     * listener was set the callback is skipped.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.stv_submit -> {
                swapSubmitListener?.submit()
            }
        }

        dismiss()
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setListener(l: SwapSubmitListener): SwapVipDialog {
        this.swapSubmitListener = l
        return this
    }

    fun interface SwapSubmitListener {
        fun submit()
    }

}
