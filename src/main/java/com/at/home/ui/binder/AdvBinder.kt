/*
 * Draws one list row per AdvData, showing all its ad titles joined by " | " with a missing title
 * as empty text. A tap hands the first ad to the shared AdsGenerateViewUtil to open.
 */
package com.at.home.ui.binder

import com.at.home.R
import com.at.home.util.AdsGenerateViewUtil
import com.at.home.util.AdvInfoBean
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A row of ads; tapping it opens its first ad. */
class AdvBinder(private val util: AdsGenerateViewUtil) : QuickItemBinder<AdvBinder.AdvData>() {

    data class AdvData(val ads: List<AdvInfoBean>)

    override fun getLayoutId() = R.layout.home_item_adv

    override fun convert(holder: BaseViewHolder, data: AdvData) {
        holder.setText(R.id.tv_adv, data.ads.joinToString(" | ") { it.title.orEmpty() })
        // first() throws on an empty list, so an AdvData must hold at least one ad.
        holder.itemView.setOnClickListener { util.open(it.context, data.ads.first()) }
    }
}
