/*
 * Hand-written view bindings for three member layouts; each class inflates its layout and finds
 * its views by id when it is constructed. requireViewById throws if an id is missing from the
 * layout, so a mismatch between a layout and its binding fails at inflate rather than at first
 * use. The private constructors leave inflate as the only way to build one.
 */
package com.at.member.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.at.member.R

/**
 * Binding of the my order screen: the time and member style texts, the renewal view and the tier
 * list.
 */
class MemberActivityMyOrderBinding private constructor(private val root: View) : ViewBinding {
    val tvTime: TextView = root.requireViewById(R.id.tv_time)
    val tvMemberStyle: TextView = root.requireViewById(R.id.tv_member_style)
    val stvRenewal: View = root.requireViewById(R.id.stv_renewal)
    val rvList: RecyclerView = root.requireViewById(R.id.rv_list)
    override fun getRoot(): View = root
    companion object {
        /**
         * With the defaults the root is not attached to any parent, so the caller decides where it
         * goes, as an activity does when it sets it as its content.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MemberActivityMyOrderBinding(inflater.inflate(R.layout.member_activity_my_order, parent, attach))
    }
}

/**
 * Binding of the gold exchange screen, which holds only its tier list.
 */
class MemberActivityGoldBinding private constructor(private val root: View) : ViewBinding {
    val rvList: RecyclerView = root.requireViewById(R.id.rv_list)
    override fun getRoot(): View = root
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MemberActivityGoldBinding(inflater.inflate(R.layout.member_activity_gold, parent, attach))
    }
}

/**
 * Binding of the swap VIP dialog, holding its cancel and submit buttons.
 */
class MemberDialogSwapVipBinding private constructor(private val root: View) : ViewBinding {
    val stvCancel: View = root.requireViewById(R.id.stv_cancel)
    val stvSubmit: View = root.requireViewById(R.id.stv_submit)
    override fun getRoot(): View = root
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MemberDialogSwapVipBinding(inflater.inflate(R.layout.member_dialog_swap_vip, parent, attach))
    }
}
