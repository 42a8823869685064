package com.altemex.widget.tabs

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Keeps a TabLayout's tabs in step with a ViewPager2's pages; the strategy names each tab.
 */
class TabLayoutMediators(
    tabLayout: TabLayout,
    viewPager: ViewPager2,
    strategy: TabConfigurationStrategy,
    autoRefresh: Boolean = true
) {
    fun interface TabConfigurationStrategy {
        fun onConfigureTab(tab: TabLayout.Tab, position: Int)
    }

    private val mediator = TabLayoutMediator(tabLayout, viewPager, autoRefresh) { tab, position ->
        strategy.onConfigureTab(tab, position)
    }

    fun attach() = mediator.attach()

    fun detach() = mediator.detach()
}
