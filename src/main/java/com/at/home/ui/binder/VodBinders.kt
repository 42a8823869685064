/*
 * Draws a video row on the shared home_item_vod layout. The base binder takes a fixed label and a
 * function that pulls the VodItemBeans out of the row. The three subclasses pass 免费, 付费 or VIP.
 * Each wraps the video in its own data class, so the adapter picks the binder, and with it the
 * label, by the row's class.
 */
package com.at.home.ui.binder

import com.at.home.R
import com.at.home.entity.VodItemBeans
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A video row: its title and the label of its charging mode. */
abstract class VodBinder<T>(private val label: String, private val vod: (T) -> VodItemBeans) : QuickItemBinder<T>() {
    override fun getLayoutId() = R.layout.home_item_vod

    override fun convert(holder: BaseViewHolder, data: T) {
        holder.setText(R.id.tv_vod_title, vod(data).title).setText(R.id.tv_vod_label, label)
    }
}

class HomeFreeBinder : VodBinder<HomeFreeBinder.Free>("免费", { it.vod }) {
    data class Free(val vod: VodItemBeans)
}

class HomePayBinder : VodBinder<HomePayBinder.Pay>("付费", { it.vod }) {
    data class Pay(val vod: VodItemBeans)
}

class HomeVipBinder : VodBinder<HomeVipBinder.Vip>("VIP", { it.vod }) {
    data class Vip(val vod: VodItemBeans)
}
