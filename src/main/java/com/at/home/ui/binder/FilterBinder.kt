/*
 * Draws the tag row as chips in a FlexboxLayout and keeps the chosen tag id in the binder itself,
 * shared by every row it draws. A chip tap or the expand toggle updates that state and reports it
 * through onTag or onExpand. It then redraws the row by calling convert again rather than going
 * through the adapter.
 */
package com.at.home.ui.binder

import android.view.LayoutInflater
import android.view.View
import com.at.home.R
import com.at.home.entity.TagBean
import com.altemex.widget.shape.view.ShapeTextView
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout

/**
 * The tag row: tapping a tag chooses it (tapping it again clears it); folded, it shows the first
 * tags only.
 */
class FilterBinder(
    private val onTag: (TagBean) -> Unit,
    private val onExpand: (Boolean) -> Unit,
) : QuickItemBinder<FilterBinder.FilterData>() {

    data class FilterData(val tags: List<TagBean>, var expand: Boolean)

    /**
     * -1 means no tag is chosen.
     */
    private var selectedId = -1

    override fun getLayoutId() = R.layout.home_item_filter

    override fun convert(holder: BaseViewHolder, data: FilterData) {
        val box = holder.getView<FlexboxLayout>(R.id.fbl_tags)
        // convert runs again on each tap, so the old chips are cleared first to stop them piling
        // up.
        box.removeAllViews()
        (if (data.expand) data.tags else data.tags.take(FOLDED)).forEach { tag ->
            val chip = LayoutInflater.from(box.context).inflate(R.layout.tag_item_view, box, false) as ShapeTextView
            chip.text = tag.name
            chip.isSelected = tag.id == selectedId
            chip.setOnClickListener {
                // onTag receives the tag both when this tap chooses it and when a second tap
                // clears it.
                selectedId = if (tag.id == selectedId) -1 else tag.id
                onTag(tag)
                convert(holder, data)
            }
            box.addView(chip)
        }
        // With 10 tags folded, 6 chips show and the toggle reads 展开; tapping it shows all 10 and
        // the toggle reads 收起. With 6 tags or fewer the toggle is gone.
        holder.setGone(R.id.tv_expand, data.tags.size <= FOLDED)
            .setText(R.id.tv_expand, if (data.expand) "收起" else "展开")
        holder.getView<View>(R.id.tv_expand).setOnClickListener {
            // expand lives on the FilterData object, so the open or folded state stays with that
            // row when it is drawn again.
            data.expand = !data.expand
            onExpand(data.expand)
            convert(holder, data)
        }
    }

    companion object {
        private const val FOLDED = 6
    }
}
