/*
 * The search screen registers a binder per video row class, wires refresh and load more, and turns
 * the search and filter taps into SearchViewModel events. The view model holds the keyword, tag
 * and pages, and the screen only draws its state. loadData starts the first load with no keyword
 * or tag. observer keeps the statuses and rows in step with the state while the screen is resumed.
 */
package com.at.home.ui.home.search

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.at.common.base.BaseActivity
import com.at.common.mvi.collectState
import com.at.home.databinding.SearchActivityBinding
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.chad.library.adapter.base.BaseBinderAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/** The video search: a keyword, a tag chosen in FilterPopup and the matching videos. */
class SearchActivity : BaseActivity<SearchViewModel, SearchActivityBinding>(), OnRefreshLoadMoreListener {

    private val mAdapter = BaseBinderAdapter()

    override fun createViewBinding() = SearchActivityBinding.inflate(layoutInflater)

    override fun getViewModelClass() = SearchViewModel::class.java

    override fun initialize(savedInstanceState: Bundle?) {
        // SearchViewModel.rows yields only Free, Pay and Vip rows, so these three binders cover
        // every row it emits.
        mAdapter.addItemBinder(HomeFreeBinder.Free::class.java, HomeFreeBinder())
            .addItemBinder(HomePayBinder.Pay::class.java, HomePayBinder())
            .addItemBinder(HomeVipBinder.Vip::class.java, HomeVipBinder())
        val binding = requireBinding()
        binding.content.includedRefreshList.run {
            srlRefresh.setOnRefreshLoadMoreListener(this@SearchActivity)
            rvList.layoutManager = LinearLayoutManager(this@SearchActivity)
            rvList.adapter = mAdapter
        }
        // The field's whole text is sent. The view model trims it, and an empty keyword lists
        // every video.
        binding.tvSearch.setOnClickListener { viewModel.sendEvent(SearchUiEvent.HeartData(binding.etKeyword.text.toString())) }
        // The popup receives the tags as they stand at this tap, and the view model itself.
        binding.tvFilter.setOnClickListener { FilterPopup(this, viewModel.state.value.tags, viewModel).show(it) }
    }

    override fun observer() {
        val binding = requireBinding()
        // Each state field is collected in its own coroutine, which runs only while the activity
        // is resumed.
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(SearchUiState::pageStatus) { binding.content.showPage(it) }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(SearchUiState::refreshStatus) { binding.content.showRefresh(it) }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(SearchUiState::loadMoreStatus) { binding.content.showLoadMore(it) }
        }
        lifecycleScope.launchWhenResumed {
            // Each new rows list replaces the adapter's data, so a loaded-more page arrives as the
            // whole list from page 1 on.
            viewModel.state.collectState(SearchUiState::data) { mAdapter.setNewInstance(it.toMutableList()) }
        }
    }

    override fun loadData() = viewModel.sendEvent(SearchUiEvent.InitLoadData)

    override fun onRefresh(refreshLayout: RefreshLayout) = viewModel.sendEvent(SearchUiEvent.RefreshData)

    override fun onLoadMore(refreshLayout: RefreshLayout) = viewModel.sendEvent(SearchUiEvent.LoadDataMore)
}
