/*
 * Shows the search tags in a popup attached to its anchor view, laid out as a wrapping row of
 * chips, and reports a tapped tag to the SearchViewModel. Tags arrive either through the
 * constructor, applied in onCreate, or later through addData, which replaces the list. Both paths
 * highlight the tag whose index is stored as mTagSelected in the view model state. TagAdapter
 * holds the highlighted position; a tap updates it, dismisses the popup and sends
 * SearchUiEvent.Selected.
 */
package com.at.home.ui.home.search

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.at.home.R
import com.at.home.entity.TagBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lxj.xpopup.core.AttachPopupView
import com.altemex.utils.DeviceUtils
import com.altemex.widget.shape.view.ShapeTextView
import com.youth.banner.util.LogUtils

class FilterPopup(
    context: Context,
    var data: List<TagBean>? = emptyList(),
    private val viewModel: SearchViewModel,
) : AttachPopupView(context),
    OnItemClickListener {

    /**
     * One adapter lives for the whole popup, so the click listener set in onCreate stays in place
     * when addData swaps the list.
     */
    private var adapter: TagAdapter = TagAdapter()


    override fun onCreate() {
        super.onCreate()

        val rvTag = findViewById<RecyclerView>(R.id.recycle_tag)

        // Rows wrap onto new lines and start at the left, so tags of any width flow like chips.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvTag.layoutManager = layoutManager


        rvTag.adapter = adapter
        adapter.setOnItemClickListener(this)
        // With null or empty data the list starts empty, and addData fills it later.
        if (data.isNullOrEmpty()) {
            return
        }
        adapter.setNewInstance(data!!.toMutableList())
        adapter.setIndex(viewModel.state.value.mTagSelected)
    }

    override fun getImplLayoutId(): Int = R.layout.filter_popup_view

    /**
     * 返回自定义弹窗的宽度
     */
    override fun getPopupWidth(): Int {
        return DeviceUtils.getScreenWidth(context)
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    fun addData(tags: List<TagBean>) {
        this.data = tags
        adapter.setNewInstance(tags.toMutableList())
        // Because setIndex toggles, the index held is cleared first (-1), then the stored one set.
        adapter.setIndex(-1)
        // Example: stored 2 and adapter already at 2 gives setIndex(-1) → -1, then setIndex(2) →
        // 2; skipping the clear would toggle 2 back to -1.
        adapter.setIndex(viewModel.state.value.mTagSelected)
        LogUtils.v("SELECTED:" + viewModel.state.value.mTagSelected)
        adapter.notifyDataSetChanged()

    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter as? TagAdapter)?.setIndex(position)
        dismiss()
        viewModel.sendEvent(SearchUiEvent.Selected(position))
    }


    /**
     * Binds each TagBean's name into stv_tag and marks the chip selected when its position equals
     * mSelectIndex.
     */
    class TagAdapter :
        BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.tag_item_view) {

        override fun convert(holder: BaseViewHolder, item: TagBean) {
            holder.setText(R.id.stv_tag, item.name)
            val tv = holder.getView<ShapeTextView>(R.id.stv_tag)
            // Selection is read only at bind time, so setIndex must rebind rows through
            // notifyItemChanged for the look to change.
            tv.isSelected = mSelectIndex == holder.bindingAdapterPosition
        }

        /**
         * -1 means no tag is selected.
         */
        private var mSelectIndex = -1

        /**
         * Example: held 3, setIndex(5) sets 5 and rebinds rows 5 and 3; calling setIndex(5) again
         * sets -1.
         */
        fun setIndex(index: Int) {
            val selectIndex = mSelectIndex
            mSelectIndex = if (index == mSelectIndex) {
                -1 // 再次点击取消选中
            } else {
                index
            }
            notifyItemChanged(mSelectIndex)
            notifyItemChanged(selectIndex)   // 取消上次选中的Bean点击事件效果
        }
    }
}
