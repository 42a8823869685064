package com.at.home.ui.star.ui.detail.binder

import com.at.home.R
import com.at.home.ui.star.entity.StarInfoBean
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The star's header: name, area and the count of all its videos. */
class StarDetailTopBinder : QuickItemBinder<StarInfoBean>() {
    override fun getLayoutId() = R.layout.star_item_top

    override fun convert(holder: BaseViewHolder, data: StarInfoBean) {
        holder.setText(R.id.tv_star_name, data.name)
            .setText(R.id.tv_star_info, "${data.area.orEmpty()} 作品 ${data.vodCount ?: 0} 部")
    }
}
