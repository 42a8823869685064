/*
 * Hand-written view bindings for four layouts of the mine module: settings, address, SMS register
 * and register. Each class looks up its views by id when it is constructed, so a missing id throws
 * during inflate. getRoot returns the inflated root, and the private constructor leaves inflate as
 * the only way to build one.
 */
package com.at.mine.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.altemex.widget.shape.view.ShapeTextView
import com.at.common.widget.PagerRefreshLayout
import com.at.mine.R
import com.at.mine.widget.TimerTextView

/**
 * Settings screen: its refresh layout and the ViewPager2 of its pages.
 */
class MineActivitySettingBinding private constructor(private val root: View) : ViewBinding {
    val refreshLayout: PagerRefreshLayout = root.requireViewById(R.id.refresh_layout)
    val vpViewPager: ViewPager2 = root.requireViewById(R.id.vp_view_pager)
    override fun getRoot(): View = root
    companion object {
        /**
         * With the defaults the root is not attached to a parent; the caller places it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MineActivitySettingBinding(inflater.inflate(R.layout.mine_activity_setting, parent, attach))
    }
}

/**
 * Address screen: the address field and the modify button.
 */
class MineActivityAddressBinding private constructor(private val root: View) : ViewBinding {
    val cetAddress: EditText = root.requireViewById(R.id.cet_address)
    val stvModify: ShapeTextView = root.requireViewById(R.id.stv_modify)
    override fun getRoot(): View = root
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MineActivityAddressBinding(inflater.inflate(R.layout.mine_activity_address, parent, attach))
    }
}

/**
 * SMS register form: the phone, verify code and visit fields, the countdown button that asks for a
 * code, and the phone and code tip texts.
 */
class MineFragmentSmsRegisterBinding private constructor(private val root: View) : ViewBinding {
    val cetPhone: EditText = root.requireViewById(R.id.cet_phone)
    val cetVerify: EditText = root.requireViewById(R.id.cet_verify)
    val cetVisit: EditText = root.requireViewById(R.id.cet_visit)
    /**
     * A TimerTextView, whose startTimer disables it and counts down once a code has been sent.
     */
    val ttvVerify: TimerTextView = root.requireViewById(R.id.ttv_verify)
    val tvPhoneTip: TextView = root.requireViewById(R.id.tv_phone_tip)
    val tvVerifyTip: TextView = root.requireViewById(R.id.tv_verify_tip)
    override fun getRoot(): View = root
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MineFragmentSmsRegisterBinding(inflater.inflate(R.layout.mine_fragment_sms_register, parent, attach))
    }
}

/**
 * Register screen: only the register button; RegisterActivity puts the form itself, as a fragment,
 * into the fl_register container.
 */
class MineActivityRegisterBinding private constructor(private val root: View) : ViewBinding {
    val stvRegister: ShapeTextView = root.requireViewById(R.id.stv_register)
    override fun getRoot(): View = root
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MineActivityRegisterBinding(inflater.inflate(R.layout.mine_activity_register, parent, attach))
    }
}
