/*
 * Hosts a two-page settings screen: a tab strip from the shared title area on top of a ViewPager2
 * whose pages are fragments looked up by route. initialize styles the tab strip and its line
 * indicator. initTab then fills the FragmentAdapter with one PagerData per entry in mTabs.
 * initViewPager hands that adapter to the pager and links tabs to pages through
 * TabLayoutMediators, with this activity as the strategy that labels each tab. loadData starts the
 * view model with an InitData event, and observer collects its effects without acting on them.
 */
package com.at.mine.ui.setting

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.at.common.adapter.FragmentAdapter
import com.at.common.adapter.PagerData
import com.at.common.base.BaseActivity
import com.at.common.setLightStatusBar
import com.at.mine.R
import com.at.mine.color
import com.at.mine.databinding.MineActivitySettingBinding
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.indicator.LinearIndicator
import com.altemex.widget.tabs.TabLayoutMediators
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingActivity :
    BaseActivity<SettingViewModel, MineActivitySettingBinding>(),
    TabLayoutMediators.TabConfigurationStrategy {

    /**
     * Assigned only in initTab and read by initViewPager, so initTab has to run first or the
     * lateinit access throws.
     */
    lateinit var mViewPagerAdapter: FragmentAdapter

    private var mMediators: TabLayoutMediators? = null

    /**
     * Tab titles in page order; the index of each title is also the pager position that initTab
     * maps to a route and that onConfigureTab labels.
     */
    private var mTabs: List<String>? = listOf("个人资料", "账号安全")

    override fun initialize(savedInstanceState: Bundle?) {
        val bar = requireTitleBar()
        bar.setTitle("账号设置")
        bar.addBackButton()
        val tbTab = requireViewById<TabLayout>(com.at.common.R.id.tb_tab)
        // Reassigning layoutParams after changing the height makes the view request a new layout,
        // so the strip becomes 48dp tall.
        tbTab.layoutParams = tbTab.layoutParams.also {
            it.height = tbTab.resources.getDimensionPixelOffset(com.at.common.R.dimen.dp_48)
        }
        tbTab.tabMode = TabLayout.MODE_AUTO
        // Selected and unselected colors are the same, so selection shows only through the
        // indicator and, for tabs with a custom view, the bold title set in the listener below.
        tbTab.setTabTextColors(
            color(tbTab.resources, R.color.color_FF333333),
            color(tbTab.resources, R.color.color_FF333333)
        )
        // Built by reflection through its no-argument constructor, then bound to the strip as a
        // 30dp by 4dp bar.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tbTab)
        indicator
            .setWidth(tbTab.resources.getDimensionPixelOffset(com.at.common.R.dimen.dp_30))
            .setHeight(tbTab.resources.getDimensionPixelOffset(com.at.common.R.dimen.dp_4))
            .setColor(color(tbTab.resources, R.color.color_FFFF8E61))
            .bind()
        // initTab must come before initViewPager because it creates mViewPagerAdapter, which
        // initViewPager puts on the pager.
        initTab()
        initViewPager()
    }

    override fun immersiveBar() {
        super.immersiveBar()
        setLightStatusBar(true)
    }

    override fun observer() {
        // Collection pauses while the activity is below resumed, and each effect is consumed with
        // no action.
        lifecycleScope.launchWhenResumed {
            viewModel.effect.collect { }
        }
    }

    override fun loadData() {
        viewModel.sendEvent(SettingUiEvent.InitData)
    }

    override fun createViewBinding(): MineActivitySettingBinding {
        return MineActivitySettingBinding.inflate(layoutInflater)
    }

    /**
     * offscreenPageLimit keeps the pager's default unless a value is passed; the only call here
     * passes none.
     */
    private fun initViewPager(offscreenPageLimit: Int? = null) {
        val viewBinding = requireBinding()

        viewBinding.vpViewPager.adapter = mViewPagerAdapter

        offscreenPageLimit?.let { viewBinding.vpViewPager.offscreenPageLimit = it }
        viewBinding.refreshLayout.setViewPager(viewBinding.vpViewPager)

        viewBinding.vpViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})

        // The mediator asks onConfigureTab for each tab's label; its reference is kept in
        // mMediators.
        mMediators = TabLayoutMediators(
            requireViewById(com.at.common.R.id.tb_tab),
            viewBinding.vpViewPager,
            this, true
        ).also { it.attach() }
    }

    private fun initTab() {
        val tbTab = requireViewById<TabLayout>(com.at.common.R.id.tb_tab)

        mViewPagerAdapter = FragmentAdapter(this)
        // Adds one page per title: position 0 routes to the information fragment and every later
        // position to the safe fragment.
        mTabs?.forEachIndexed { pos, name ->
            tbTab.newTab().also {
                it.text = name
            }

            val args = Bundle()
            // The page id is String.hashCode of the title followed by its index, for example the
            // title plus "1" for the second tab, so the same list gives the same ids on every run.
            val id = (name + pos.toString()).hashCode().toLong()
            val route = if (pos == 0) "/setting/InformationFragment" else "/setting/SafeFragment"

            println("id====-----====:$id")
            mViewPagerAdapter.add(PagerData(route, id, args))
        }

        // Only tabs whose custom view has a tv_title child change weight; tabs without a custom
        // view are left as they are.
        tbTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    it.findViewById<TextView>(R.id.tv_title)?.typeface =
                        Typeface.DEFAULT_BOLD
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    it.findViewById<TextView>(R.id.tv_title)?.typeface =
                        Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * position ranges over the adapter's pages, and initTab created one page per mTabs entry, so
     * get stays in range.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = mTabs?.get(position)
    }

    /**
     * Every fragment attached to this activity's fragment manager receives every result, so each
     * one has to check requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }
}
