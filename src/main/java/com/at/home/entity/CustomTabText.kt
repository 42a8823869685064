/*
 * Styles the text of each TabLayout tab by its selection. The four setters choose a size and a
 * bold flag for the selected tab and for the others, and each returns this so calls can be
 * chained. bind then styles every tab present and restyles a tab whenever it gains or loses
 * selection. By default both sizes are 14 and only the selected tab is bold.
 */
package com.at.home.entity

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.text.BaseText

/** Tab texts whose size and weight differ between the selected tab and the others. */
class CustomTabText : BaseText() {
    private var normalBold = false
    private var normalSize = 14f
    private var selectBold = true
    private var selectSize = 14f

    fun setNormalTextBold(bold: Boolean) = apply { normalBold = bold }
    fun setNormalTextSize(size: Float) = apply { normalSize = size }
    fun setSelectTextBold(bold: Boolean) = apply { selectBold = bold }
    fun setSelectTextSize(size: Float) = apply { selectSize = size }

    /**
     * Tabs added after bind are styled only once their selection changes. Reselecting changes
     * nothing, so it needs no restyle.
     */
    override fun bind() {
        (0 until tabLayout.tabCount).forEach { style(tabLayout.getTabAt(it)!!) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = style(tab)
            override fun onTabUnselected(tab: TabLayout.Tab) = style(tab)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun style(tab: TabLayout.Tab) {
        // The tab's label is the first TextView child of its view; a tab view without one is left
        // unstyled.
        val text = (0 until tab.view.childCount).map { tab.view.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()
        // TextView.textSize is in scaled pixels, so 14f means 14sp.
        text?.textSize = if (tab.isSelected) selectSize else normalSize
        val bold = if (tab.isSelected) selectBold else normalBold
        text?.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
