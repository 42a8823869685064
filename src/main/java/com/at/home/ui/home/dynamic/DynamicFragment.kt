/*
 * Shows a category's list. initialize registers one binder per row class on a BaseBinderAdapter,
 * wires pull-to-refresh and load more to the view model, and passes the view model the shared ad
 * util. loadData then asks for the category named by key_data. observer collects the page, refresh
 * and load-more statuses and the rows from the state into the included list, and reacts to effects
 * with the float ad. The fragment keeps no list state of its own.
 */
package com.at.home.ui.home.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.at.common.base.BaseVmVbFragment
import com.at.common.mvi.collectState
import com.at.home.databinding.HomeFragmentDynamicBinding
import com.at.home.ui.binder.AdvBinder
import com.at.home.ui.binder.FilterBinder
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.at.home.util.AdsGenerateViewUtil
import com.chad.library.adapter.base.BaseBinderAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/** A category's videos (key_data: the category id) with its tag row and ads. */
open class DynamicFragment : BaseVmVbFragment<DynamicViewModel, HomeFragmentDynamicBinding>(), OnRefreshLoadMoreListener {

    /**
     * One util is shared by AdvBinder, the InitAdv event and the float ad, so all three work on
     * the same object.
     */
    private val advUtil = AdsGenerateViewUtil()
    private val mAdapter = BaseBinderAdapter()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        HomeFragmentDynamicBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = DynamicViewModel::class.java

    override fun initialize(view: View, savedInstanceState: Bundle?) {
        // The adapter picks a binder by the row's class, so every row class the view model emits
        // needs one registered here before rows arrive.
        mAdapter.addItemBinder(AdvBinder.AdvData::class.java, AdvBinder(advUtil))
            .addItemBinder(FilterBinder.FilterData::class.java, FilterBinder(
                { viewModel.sendEvent(DynamicUiEvent.Filter(it.id)) },
                { viewModel.sendEvent(DynamicUiEvent.IsExpand(it)) }))
            .addItemBinder(HomeFreeBinder.Free::class.java, HomeFreeBinder())
            .addItemBinder(HomePayBinder.Pay::class.java, HomePayBinder())
            .addItemBinder(HomeVipBinder.Vip::class.java, HomeVipBinder())
        requireBinding<HomeFragmentDynamicBinding>().content.includedRefreshList.run {
            srlRefresh.setOnRefreshLoadMoreListener(this@DynamicFragment)
            rvList.layoutManager = LinearLayoutManager(requireContext())
            rvList.adapter = mAdapter
        }
        // Sent after the adapter is built, so the view model receives the same util the ad row
        // already holds.
        viewModel.sendEvent(DynamicUiEvent.InitAdv(advUtil))
    }

    override fun observer() {
        val binding = requireBinding<HomeFragmentDynamicBinding>()
        // Each state field gets its own coroutine on the view's lifecycle. It runs only while the
        // fragment is resumed and ends with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(DynamicUiState::pageStatus) { binding.content.showPage(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(DynamicUiState::refreshStatus) { binding.content.showRefresh(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(DynamicUiState::loadMoreStatus) { binding.content.showLoadMore(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // A copy is handed over because setNewInstance keeps the list it is given as the
            // adapter's data. Null data in the state gives an empty list.
            viewModel.state.collectState(DynamicUiState::data) { mAdapter.setNewInstance(it?.toMutableList()) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // The effect's value is not read: any effect shows the util's first float ad, and with
            // no float ad the view is left as it is.
            viewModel.effect.collect {
                advUtil.getFloatData().firstOrNull()?.let { ad ->
                    binding.tvFloatAd.text = ad.title
                    binding.tvFloatAd.visibility = View.VISIBLE
                    binding.tvFloatAd.setOnClickListener { advUtil.open(it.context, ad) }
                }
            }
        }
    }

    override fun loadData() {
        // key_data is read as a String, possibly null, and goes to the view model unchanged.
        viewModel.sendEvent(DynamicUiEvent.HeaderData(arguments?.getString("key_data")))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = viewModel.sendEvent(DynamicUiEvent.RefreshData)

    override fun onLoadMore(refreshLayout: RefreshLayout) = viewModel.sendEvent(DynamicUiEvent.LoadDataMore)
}
