/*
 * Shows a star's detail page as a single-column list inside a multi-state view with
 * pull-to-refresh and load-more. initialize binds the views, reads the star id and name from the
 * intent and registers the item binders, and loadData then asks the view model to load. The view
 * model's state is split into page, refresh, load-more and list slices. Each slice is collected in
 * observer while the activity is resumed, and together they switch the status view, drive the
 * refresh layout and replace the adapter's list. Refresh and load-more gestures are sent back to
 * the view model as events.
 */
package com.at.home.ui.star.ui.detail

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.at.common.base.BaseActivity
import com.at.common.databinding.CommonStatusRefreshListBinding
import com.at.common.mvi.collectState
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.common.utils.SwipeBackUtils
import com.at.home.databinding.CommonSearchTopViewBinding
import com.at.home.databinding.StarDetailActivityBinding
import com.at.home.ui.binder.AdvBinder
import com.at.home.ui.decoration.IntervalDecoration
import com.at.home.ui.star.entity.StarInfoBean
import com.at.home.ui.star.ui.detail.binder.StarBgBinder
import com.at.home.ui.star.ui.detail.binder.StarDetailTopBinder
import com.at.home.util.AdsGenerateViewUtil
import com.chad.library.adapter.base.BaseBinderAdapter
import com.kennyc.view.MultiStateView
import com.altemex.router.api.launcher.Router
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class StarDetailActivity :
    BaseActivity<StarDetailViewModel, StarDetailActivityBinding>(),
    OnRefreshLoadMoreListener,
    View.OnClickListener {
    /**
     * Filled by Router.getInstance().inject in initialize from the "name" intent extra; it is read
     * when the title is set, so inject must run before that.
     */
    lateinit var name: String
    lateinit var contentBinding: CommonStatusRefreshListBinding
    private lateinit var topBinding: CommonSearchTopViewBinding
    /**
     * Holds a mixed list; each item is drawn by the binder registered for its class at the end of
     * initialize, so every item in the state list must be one of those registered classes.
     */
    val mAdapter: BaseBinderAdapter = BaseBinderAdapter()
    //广告流工具
    private val advUtil = AdsGenerateViewUtil()


    override fun initialize(savedInstanceState: Bundle?) {
        // Must come before the title assignment below, since this call is what assigns name.
        Router.getInstance().inject(this)
        SwipeBackUtils.init(this)
        // 获取明星id
        viewModel.sendEvent(StarDetailUiEvent.SetStarId(intent.getIntExtra("key_data", -1)))
        // The same advUtil instance goes to the view model here and to AdvBinder below, so both
        // work with one ad helper.
        viewModel.sendEvent(StarDetailUiEvent.InitAdvUtil(advUtil))
        // topBar初始化
        topBinding = CommonSearchTopViewBinding.bind(requireViewById(com.at.common.R.id.csl_title_bar))
        // 内容初始化
        contentBinding = CommonStatusRefreshListBinding.bind(requireViewById(com.at.common.R.id.msv_view))
        topBinding.ivBack.setOnClickListener(this)
        topBinding.ivSearchRight.setOnClickListener(this)
        requireBinding().tvTitle.text = name
        // 给刷新列表赋值
        contentBinding.includedRefreshList.srlRefresh.setOnRefreshLoadMoreListener(this)
        // Both gestures stay off until the page state reports Success.
        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
        // The two-span grid acts as a single column, because the span lookup below returns
        // spanCount for every item: with spanCount 2, each item spans 2.
        contentBinding.includedRefreshList.rvList.layoutManager = GridLayoutManager(this, 2)
        // 给recyclerView添加分割线
        contentBinding.includedRefreshList.rvList.addItemDecoration(IntervalDecoration())
        //去除动画效果
        contentBinding.includedRefreshList.rvList.itemAnimator = null
        //这是数据固定，不用每次都调用onChange计算宽高
        contentBinding.includedRefreshList.rvList.setHasFixedSize(true)
        // 给列表赋值adapter
        contentBinding.includedRefreshList.rvList.adapter = mAdapter
        // 加载rv背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getColor with a Theme argument exists only from API 23, so older versions use the
            // single-argument form.
            contentBinding.includedRefreshList.rvList.setBackgroundColor(
                resources.getColor(
                    com.at.common.R.color.color_FFF6F8FB,
                    null
                )
            )
        } else {
            contentBinding.includedRefreshList.rvList.setBackgroundColor(resources.getColor(com.at.common.R.color.color_FFF6F8FB))
        }

        // 每一项都占满整行
        mAdapter.setGridSpanSizeLookup { gridLayoutManager, viewType, position -> gridLayoutManager.spanCount }
        // 注册adapter
        mAdapter.addItemBinder(StarInfoBean::class.java, StarDetailTopBinder())
        mAdapter.addItemBinder(StarBgBinder.StarBgData::class.java, StarBgBinder())
        mAdapter.addItemBinder(AdvBinder.AdvData::class.java, AdvBinder(advUtil))
    }

    override fun onDestroy() {
        // Released before super.onDestroy, undoing the init done in initialize.
        SwipeBackUtils.release(this)
        super.onDestroy()
    }

    /**
     * Each launchWhenResumed block suspends while the activity is not resumed, so state changes
     * are applied to the views only while it is resumed.
     */
    override fun observer() {
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarDetailUiState::pageStatus) {
                when (it) {
                    is PageStatus.Loading -> {
                        // Loading, Error and Empty all disable both gestures so nothing can be
                        // refreshed or paged over a non-content view; only Success turns them on.
                        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
                        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
                        contentBinding.msvView.viewState = MultiStateView.ViewState.LOADING
                    }

                    is PageStatus.Error -> {
                        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
                        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
                        val mErrorView =
                            contentBinding.msvView.getView(MultiStateView.ViewState.ERROR)
                        // The !! requires the multi-state view to have an error view; its hint
                        // shows the error's message.
                        mErrorView!!.findViewById<TextView>(com.at.common.R.id.tv_hint).text =
                            it.error.message
                        contentBinding.msvView.viewState = MultiStateView.ViewState.ERROR
                    }

                    is PageStatus.Empty -> {
                        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
                        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
                        contentBinding.msvView.viewState = MultiStateView.ViewState.EMPTY
                    }

                    is PageStatus.Success -> {
                        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(true)
                        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(true)
                        contentBinding.msvView.viewState = MultiStateView.ViewState.CONTENT
                    }
                }
            }
        }
        // 刷新状态
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarDetailUiState::refreshStatus) {
                when (it) {
                    is RefreshStatus.RefreshFail -> {
                        contentBinding.includedRefreshList.srlRefresh.finishRefresh(false)
                    }

                    is RefreshStatus.RefreshLoading -> {
                        // autoRefreshAnimationOnly plays the header animation without calling
                        // onRefresh, so a refresh started by the view model does not send another
                        // RefreshData; the isRefreshing check skips it when a user pull is already
                        // showing.
                        if (!contentBinding.includedRefreshList.srlRefresh.isRefreshing) {
                            contentBinding.includedRefreshList.srlRefresh.autoRefreshAnimationOnly()
                        }
                    }

                    is RefreshStatus.RefreshSuccess -> {
                        contentBinding.includedRefreshList.srlRefresh.finishRefresh()
                    }
                    else -> {}
                }
            }
        }
        // 加载更多状态
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarDetailUiState::loadMoreStatus) {
                when (it) {
                    is LoadMoreStatus.LoadMoreFail -> {
                        contentBinding.includedRefreshList.srlRefresh.finishLoadMore(false)
                    }

                    is LoadMoreStatus.LoadMoreLoading -> {
                        // Same pattern as refresh: animation only, skipped when a load-more is
                        // already showing.
                        if (!contentBinding.includedRefreshList.srlRefresh.isLoading) {
                            contentBinding.includedRefreshList.srlRefresh.autoLoadMoreAnimationOnly()
                        }
                    }

                    is LoadMoreStatus.LoadMoreSuccess -> {
                        // With hasMore, resetNoMoreData clears an earlier no-more state so paging
                        // can resume; otherwise the footer is marked as having no more data and
                        // load-more stops until a reset.
                        if (it.hasMore
                        ) {
                            contentBinding.includedRefreshList.srlRefresh.resetNoMoreData()
                            contentBinding.includedRefreshList.srlRefresh.finishLoadMore()
                        } else {
                            contentBinding.includedRefreshList.srlRefresh.finishLoadMoreWithNoMoreData()
                        }
                    }
                    else -> {}
                }
            }
        }

        // 数据状态
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarDetailUiState::mData) {
                // Replaces the adapter's whole list with the emitted one instead of appending, so
                // a load-more result must arrive as the full list.
                mAdapter.setNewInstance(it)
            }
        }
    }

    override fun loadData() {
        // Starts the first load; its results arrive through the collectors set up in observer.
        viewModel.sendEvent(StarDetailUiEvent.InitData)
    }

    override fun createViewBinding(): StarDetailActivityBinding =
        StarDetailActivityBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<StarDetailViewModel> =
        StarDetailViewModel::class.java

    /**
     * Reached only after Success has enabled refresh and load-more.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.sendEvent(StarDetailUiEvent.RefreshData)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.sendEvent(StarDetailUiEvent.LoadMoreData)
    }

    override fun onClick(v: View) {
        val id = v.id
        // The back id comes from the common module's R class and the search id from this module's.
        if (id == com.at.common.R.id.iv_back) {
            onBack()
        } else if (id == com.at.home.R.id.iv_search_right) {
            // Opens the search screen by its route path with no extras.
            Router.getInstance().build("/home/SearchActivity").navigation()
        }
    }
}
