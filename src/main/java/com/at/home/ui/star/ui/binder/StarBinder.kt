/*
 * Binds a StarBean into the star_item_star layout for a multi-type list adapter, filling in only
 * the star's name; the id and area are not shown.
 */
package com.at.home.ui.star.ui.binder

import com.at.home.R
import com.at.home.ui.star.entity.StarBean
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A star of the grid: its name. */
class StarBinder : QuickItemBinder<StarBean>() {
    override fun getLayoutId() = R.layout.star_item_star

    override fun convert(holder: BaseViewHolder, data: StarBean) {
        holder.setText(R.id.tv_star_name, data.name)
    }
}
