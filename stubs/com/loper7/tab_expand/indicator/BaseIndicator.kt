// Stand-in for tab_expand (com.loper7:tab_expand), which no registry here serves: written from
// this app's calls only. An indicator is bound to a TabLayout and drawn under the selected tab by
// bind(), through the TabLayout's own selected-tab indicator.
package com.loper7.tab_expand.indicator

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.google.android.material.tabs.TabLayout

abstract class BaseIndicator {
    protected lateinit var tabLayout: TabLayout
    protected var width = 0
    protected var height = 0
    protected var color = 0

    fun bindTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    protected open fun drawable(): Drawable = GradientDrawable().apply {
        setColor(color)
        if (width > 0) setSize(width, height)
    }

    fun bind() {
        tabLayout.setSelectedTabIndicator(drawable())
        if (color != 0) tabLayout.setSelectedTabIndicatorColor(color)
        tabLayout.setSelectedTabIndicatorHeight(height)
        tabLayout.isTabIndicatorFullWidth = width <= 0
    }
}

/** A flat bar of a given width, height and colour. */
class LinearIndicator : BaseIndicator() {
    fun setWidth(width: Int) = apply { this.width = width }
    fun setHeight(height: Int) = apply { this.height = height }
    fun setColor(color: Int) = apply { this.color = color }
}

/** A drawable of the app's, at a given height and gravity, tinted by a colour (0 keeps its own). */
class CustomIndicator : BaseIndicator() {
    private var drawableRes = 0

    fun setDrawable(drawableRes: Int) = apply { this.drawableRes = drawableRes }
    fun setHeight(height: Float) = apply { this.height = height.toInt() }
    fun setGravity(gravity: Int) = apply { tabLayout.setSelectedTabIndicatorGravity(gravity) }
    fun setColor(color: Int) = apply { this.color = color }

    override fun drawable(): Drawable = tabLayout.context.getDrawable(drawableRes)!!
}
