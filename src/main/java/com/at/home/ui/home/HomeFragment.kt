/*
 * Runs the home screen: a title bar with logo and search, a tab strip, and a ViewPager2 of child
 * pages, all driven by HomeViewModel's state. Each new, non-empty tabs list from the state stores
 * the list in mTabs, builds a fresh adapter and mediator, and adds one page per tab. The tab strip
 * then reads each tab's title from mTabs by position. The view model comes from the activity's
 * store, so its state is shared with the activity. Its collectors run only while the view is
 * resumed.
 */
package com.at.home.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.at.common.ImageConfig
import com.at.common.adapter.FragmentAdapter
import com.at.common.adapter.PagerData
import com.at.common.base.BaseVmVbFragment
import com.at.common.color
import com.at.common.databinding.CommonTitleBarCurrentViewBinding
import com.at.common.load
import com.at.common.utils.LogUtils
import com.at.export_main.IMainService
import com.at.home.R
import com.at.home.databinding.HomeFragmentHomeBinding
import com.at.home.entity.CategoryInfo
import com.at.home.entity.CustomTabText
import com.at.home.ui.home.notice.HomePopDialog
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.indicator.CustomIndicator
import com.altemex.router.api.launcher.Router
import com.altemex.utils.DensityUtils
import com.altemex.widget.tabs.TabLayoutMediators
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@AndroidEntryPoint
class HomeFragment : BaseVmVbFragment<HomeViewModel, HomeFragmentHomeBinding>(), TabLayoutMediators.TabConfigurationStrategy,
    View.OnClickListener {

    /**
     * Set by the page-change callback to the child fragment of the selected page; stays null until
     * a page is first selected.
     */
    var mCurrentFragment: Fragment? = null
    lateinit var mViewPagerAdapter: FragmentAdapter
    /**
     * Keeps the last non-empty tabs list; onConfigureTab indexes into it, so its order must match
     * the order of the pages added to the adapter.
     */
    var mTabs: List<CategoryInfo>? = emptyList()
    var noticeEnable: Boolean = true

    private lateinit var mMediators: TabLayoutMediators
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    private lateinit var titleBar: CommonTitleBarCurrentViewBinding

    override fun initialize(view: View, savedInstanceState: Bundle?) {

        val root: View? = findViewById(com.at.common.R.id.ctl_top_view)
        root?.let {
            titleBar = CommonTitleBarCurrentViewBinding.bind(it)
            // Any exception from reading the configured logo URL or from loading the image is
            // caught, so the search click below is still wired.
            try {
                titleBar.divLogo.load(
                    ImageConfig(
                        IMainService.mainService.sysConfig.getLogoUrl(),
                        loadDefResId = com.at.common.R.drawable.common_ic_home_logo,
                        failDefResId = com.at.common.R.drawable.common_ic_home_logo,
                    )
                )
            } catch (e: Exception) {
            }
            titleBar.divLogo.setOnClickListener { }
            titleBar.sflSearch.setOnClickListener {
                Router.instance.build("/home/SearchActivity").navigation()
            }
        }
        val tabLayout = requireViewById<TabLayout>(com.at.common.R.id.tb_tab)
        val layoutParams = tabLayout.layoutParams
        // Forces the tab strip to the dp_48 dimension height, whatever the layout declares.
        layoutParams.height = resources.getDimensionPixelOffset(com.at.common.R.dimen.dp_48)
        tabLayout.layoutParams = layoutParams
        tabLayout.tabMode = TabLayout.MODE_AUTO
        // Normal and selected colours are identical, so only the bold and size settings applied in
        // tabsCallback mark the selected tab.
        tabLayout.setTabTextColors(
            resources.color(R.color.color_FFFFFFFF),
            resources.color(R.color.color_FFFFFFFF)
        )
    }

    fun initViewPager(size: Int? = null) {
        val mBinding = requireBinding<HomeFragmentHomeBinding>()
        // A new adapter on each call drops every page of the earlier adapter; it is tied to the
        // view lifecycle, not the fragment's.
        mViewPagerAdapter = FragmentAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        mBinding.vpViewPager.adapter = mViewPagerAdapter
        // A null size leaves the pager's current offscreen limit unchanged.
        size?.let { mBinding.vpViewPager.offscreenPageLimit = it }
        mBinding.refreshLayout.setViewPager(mBinding.vpViewPager)
        // A rebuild first lets go of the previous pager's callback and mediator.
        pageCallback?.let { mBinding.vpViewPager.unregisterOnPageChangeCallback(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // FragmentStateAdapter tags each page's fragment "f" + its item id.
                mCurrentFragment = childFragmentManager.findFragmentByTag("f" + mViewPagerAdapter.getItemId(position))
            }
        }.also { mBinding.vpViewPager.registerOnPageChangeCallback(it) }
        // On the first call no mediator exists yet, so the check is needed before detaching the
        // old one.
        if (::mMediators.isInitialized) mMediators.detach()
        mMediators =
            TabLayoutMediators(requireViewById<TabLayout>(com.at.common.R.id.tb_tab), mBinding.vpViewPager, this, true)
        mMediators.attach()
    }

    override fun observer() {

        // launchWhenResumed suspends each collector whenever the view drops below RESUMED and
        // resumes it afterwards.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed(stateObserver())
        viewLifecycleOwner.lifecycleScope.launchWhenResumed(noticeObserver())
        viewLifecycleOwner.lifecycleScope.launchWhenResumed { viewModel.effect.collect(effectCollector()) }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // distinctUntilChanged compares tab lists by equality, so changes to pageStatus,
            // notices or popData alone never rebuild the pager.
            viewModel.state.map { it.tabs }.distinctUntilChanged().collect { tabsCallback()(it) }
        }
    }

    private fun tabsCallback(): (List<CategoryInfo>?) -> Unit = callback@{
        // A null or empty list keeps the existing tabs and pages as they are.
        if (it.isNullOrEmpty()) return@callback
        mTabs = it
        // mTabs is assigned before the mediator is rebuilt, so onConfigureTab sees the new names.
        initViewPager(mTabs?.size)
        mTabs!!.forEach { sub ->
            val data = Bundle()
            // The id is stable for the same name and id across rebuilds, so the "f" + id tag
            // lookup finds the page; for example, name "A" with id 1 hashes "A1" to 2064.
            val id = (sub.name + sub.id).hashCode().toLong()
            // The page receives the tab id as a string under "key_data".
            data.putString("key_data", sub.id.toString())
            // The "精选" tab shows the sift page, every other tab a dynamic page
            val path = if (sub.name == "精选") "/home/SiftFragment"
            else "/home/DynamicFragment"
            LogUtils.v("id====-----====:$id")
            mViewPagerAdapter.add(PagerData(path, id, data))
        }
        val tabLayout = requireViewById<TabLayout>(com.at.common.R.id.tb_tab)
        // Created reflectively, so the class needs a public no-argument constructor; it is bound
        // afresh to the tab strip on every rebuild.
        val text = CustomTabText::class.java.newInstance()
        text.bindTabLayout(tabLayout)
        text
            .setNormalTextBold(false)
            .setNormalTextSize(DensityUtils.px2sp(requireContext(),resources.getDimensionPixelOffset(com.at.common.R.dimen.sp_20)).toFloat())
            .setSelectTextBold(true)
            .setSelectTextSize(DensityUtils.px2sp(requireContext(),resources.getDimensionPixelOffset(com.at.common.R.dimen.sp_20)).toFloat())
            .bind()
        val indicator = CustomIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        indicator
            .setDrawable(R.drawable.shape_full_tab_indicator)
            .setHeight(requireContext().resources.getDimensionPixelOffset(com.at.common.R.dimen.dp_38).toFloat())
            .setGravity(TabLayout.INDICATOR_GRAVITY_CENTER)
            .setColor(0)
            .bind()
        // Sets the offscreen limit to the tab count, so every tab's page can stay created.
        requireBinding<HomeFragmentHomeBinding>().vpViewPager.offscreenPageLimit = it.size
        tabLayout.addOnTabSelectedListener(tabSelectedListener())
    }


    fun showPopDialog() {
        // Reads the current state value once rather than collecting it, so nothing shows if
        // popData arrives later.
        val popData = viewModel.state.value.popData
        if (popData.isNullOrEmpty()) return
        HomePopDialog.showDialog(childFragmentManager, popData)
    }

    override fun loadData() {
        viewModel.sendEvent(HomeUiEvent.InitLoadData)
    }

    override fun isShouldLoadData(): Boolean {
        return super.isShouldLoadData()
    }

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): HomeFragmentHomeBinding {
        return HomeFragmentHomeBinding.inflate(inflater, container, false)
    }
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // If mTabs is null the tab gets a null title; a position past the end of the list throws.
        val name = mTabs?.get(position)?.name
        tab.text = name
        LogUtils.v("onConfigureTab:$position")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.v("homeFragment:$hidden")
        // Hiding and showing this fragment, rather than pausing it, is what starts and ends the
        // page record here.
        if (!hidden) {
            pageStartRecordPoint()
        } else {
            pageEndRecordPoint()
        }
    }

    override fun onClick(v: View?) {

    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        // The view model is taken from the activity's store, so it outlives this fragment's view
        // and is shared with the activity.
        return requireActivity()
    }

    override fun ignorePageRecord(): Boolean = true
}
