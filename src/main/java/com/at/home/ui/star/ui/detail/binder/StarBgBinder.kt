/*
 * Renders a star's videos as a single row of the outer list that holds its own nested
 * RecyclerView. Each view holder gets a nested BaseBinderAdapter once, when it is created, with
 * binders for the free, pay and VIP video row types; convert then only swaps that adapter's items
 * for the detail's vods.
 */
package com.at.home.ui.star.ui.detail.binder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.at.home.R
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.at.home.ui.star.entity.StarDetail
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The panel of the star's videos, one row each. */
class StarBgBinder : QuickItemBinder<StarBgBinder.StarBgData>() {

    /**
     * Wraps the detail so this binder gets its own item class, which the outer adapter uses to
     * pick a binder.
     */
    data class StarBgData(val detail: StarDetail)

    override fun getLayoutId() = R.layout.star_item_bg

    /**
     * Builds the nested adapter once per holder, not once per bind, so rebinding a recycled holder
     * reuses the same adapter and binders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = super.onCreateViewHolder(parent, viewType).apply {
        getView<RecyclerView>(R.id.rv_vods).adapter = BaseBinderAdapter()
            .addItemBinder(HomeFreeBinder.Free::class.java, HomeFreeBinder())
            .addItemBinder(HomePayBinder.Pay::class.java, HomePayBinder())
            .addItemBinder(HomeVipBinder.Vip::class.java, HomeVipBinder())
    }

    /**
     * Casts back the adapter set in onCreateViewHolder and replaces its items with a new mutable
     * copy of vods, so the nested adapter does not hold the detail's own list.
     */
    override fun convert(holder: BaseViewHolder, data: StarBgData) {
        (holder.getView<RecyclerView>(R.id.rv_vods).adapter as BaseBinderAdapter).setNewInstance(data.detail.vods.toMutableList())
    }
}
