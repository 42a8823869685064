/*
 * Shows a three-column grid of StarBean items mixed with full-width ad rows, under a title taken
 * from the launching intent. User gestures and lifecycle hooks go to StarsViewModel as
 * StarsUiEvent values. The screen is rendered by collecting four separate slices of StarsUiState:
 * page status, refresh status, load-more status and the item list. One AdsGenerateViewUtil
 * instance is given to both the view model and AdvBinder, so ad data and ad views work from the
 * same object.
 */
package com.at.home.ui.star.ui.stars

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
import com.at.home.databinding.StarFilterActivityBinding
import com.at.home.ui.binder.AdvBinder
import com.at.home.ui.decoration.IntervalDecoration
import com.at.home.ui.star.entity.StarBean
import com.at.home.ui.star.ui.binder.StarBinder
import com.at.home.util.AdsGenerateViewUtil
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kennyc.view.MultiStateView
import com.altemex.router.api.launcher.Router
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import dagger.hilt.android.AndroidEntryPoint

/**
 * The activity itself is the refresh/load-more listener, the adapter item-click listener and the
 * click listener, so each one is registered by passing this.
 */
@AndroidEntryPoint
class StarsActivity : BaseActivity<StarsViewModel, StarFilterActivityBinding>(),
    OnRefreshLoadMoreListener, OnItemClickListener, View.OnClickListener {

    /**
     * Bound in initialize; every collector in observer() dereferences it.
     */
    lateinit var contentBinding: CommonStatusRefreshListBinding

    private lateinit var topBinding: CommonSearchTopViewBinding

    /**
     * A single adapter serves both row types, and each item's class selects the binder registered
     * in initialize.
     */
    val mAdapter = BaseBinderAdapter()

    private val advUtil = AdsGenerateViewUtil()

    /**
     * Assigned by the Autowired syringe from the "name" extra; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var name: String

    override fun getViewModelClass(): Class<StarsViewModel> = StarsViewModel::class.java

    override fun createViewBinding(): StarFilterActivityBinding =
        StarFilterActivityBinding.inflate(layoutInflater)

    override fun ignorePageRecord(): Boolean {
        return true
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Placed ahead of the tvTitle assignment below, which reads the lateinit name.
        Router.getInstance().inject(this)
        // Paired with SwipeBackUtils.release in onDestroy.
        SwipeBackUtils.init(this)
        // Hands the view model the same util instance that AdvBinder receives below.
        viewModel.sendEvent(StarsUiEvent.InitAdvUtil(advUtil))

        // The title bar and status/list views are looked up by common ids inside the activity
        // layout; requireViewById throws if either id is absent.
        topBinding = CommonSearchTopViewBinding.bind(requireViewById(com.at.common.R.id.csl_title_bar))
        contentBinding = CommonStatusRefreshListBinding.bind(requireViewById(com.at.common.R.id.msv_view))

        topBinding.ivBack.setOnClickListener(this)
        topBinding.ivSearchRight.setOnClickListener(this)
        requireBinding().tvTitle.text = name

        contentBinding.includedRefreshList.srlRefresh.setOnRefreshLoadMoreListener(this)
        // Both gestures start disabled and are enabled only by the Success branch of the
        // page-status collector, so no RefreshData or LoadData event can fire before the first
        // page is shown.
        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
        contentBinding.includedRefreshList.rvList.run {
            layoutManager = GridLayoutManager(this@StarsActivity, 3)
            addItemDecoration(IntervalDecoration())
            // With no item animator, whole-list swaps from setNewInstance do not animate.
            itemAnimator = null
            setHasFixedSize(true)
            adapter = mAdapter
            // getColor(int, Theme) exists only from API 23; older devices fall back to the
            // single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setBackgroundColor(this@StarsActivity.resources.getColor(com.at.common.R.color.color_FFF6F8FB, null))
            } else {
                setBackgroundColor(this@StarsActivity.resources.getColor(com.at.common.R.color.color_FFF6F8FB))
            }
        }
        // Binders are keyed by item class: StarBean rows and AdvBinder.AdvData rows.
        mAdapter.addItemBinder(StarBean::class.java, StarBinder())
        mAdapter.addItemBinder(AdvBinder.AdvData::class.java, AdvBinder(advUtil))
        mAdapter.setOnItemClickListener(this)
        mAdapter.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // view type 1 takes a single column, every other type spans the whole row
                return if (viewType == 1) {
                    1
                } else {
                    gridLayoutManager.spanCount
                }
            }
        })
    }

    /**
     * Swipe-back is released before the base class tears down.
     */
    override fun onDestroy() {
        SwipeBackUtils.release(this)
        super.onDestroy()
    }

    /**
     * The outcome of InitData comes back through pageStatus as Loading, Success, Empty or Error.
     */
    override fun loadData() {
        viewModel.sendEvent(StarsUiEvent.InitData)
    }

    override fun observer() {
        // Each collector runs only while the activity is resumed. The four collectors are
        // independent, so their updates may arrive in any order.
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarsUiState::pageStatus) {
                when (it) {
                    is PageStatus.Loading -> {
                        // Every branch except Success disables both gestures, so refreshing and
                        // loading more are possible only while content is visible.
                        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
                        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
                        contentBinding.msvView.viewState = MultiStateView.ViewState.LOADING
                    }

                    is PageStatus.Error -> {
                        contentBinding.includedRefreshList.srlRefresh.setEnableRefresh(false)
                        contentBinding.includedRefreshList.srlRefresh.setEnableLoadMore(false)
                        // This assumes MultiStateView has an error layout containing tv_hint. The
                        // error message is written there before the state switch makes it visible.
                        contentBinding.msvView.getView(MultiStateView.ViewState.ERROR)!!
                            .findViewById<TextView>(com.at.common.R.id.tv_hint).text = it.error.message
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
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarsUiState::refreshStatus) {
                // Success and failure both end the header animation; false marks the refresh as
                // failed.
                if (it is RefreshStatus.RefreshSuccess) {
                    contentBinding.includedRefreshList.srlRefresh.finishRefresh()
                } else if (it is RefreshStatus.RefreshLoading) {
                    // Runs only when a refresh was started by the view model rather than by a
                    // pull. autoRefreshAnimationOnly shows the header without calling onRefresh,
                    // so no second RefreshData is sent.
                    if (!contentBinding.includedRefreshList.srlRefresh.isRefreshing) {
                        contentBinding.includedRefreshList.srlRefresh.autoRefreshAnimationOnly()
                    }
                } else if (it is RefreshStatus.RefreshFail) {
                    contentBinding.includedRefreshList.srlRefresh.finishRefresh(false)
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarsUiState::loadMoreStatus) {
                if (it is LoadMoreStatus.LoadMoreSuccess) {
                    // When more pages exist, a no-more-data footer left over from an earlier load
                    // is cleared. Otherwise the footer is locked in no-more-data, which stops
                    // further load-more gestures.
                    if (it.hasMore) {
                        contentBinding.includedRefreshList.srlRefresh.resetNoMoreData()
                        contentBinding.includedRefreshList.srlRefresh.finishLoadMore()
                    } else {
                        contentBinding.includedRefreshList.srlRefresh.finishLoadMoreWithNoMoreData()
                    }
                } else if (it is LoadMoreStatus.LoadMoreLoading) {
                    // Mirrors the refresh case: the footer animation is shown for loads the view
                    // model starts itself, and onLoadMore is not called.
                    if (!contentBinding.includedRefreshList.srlRefresh.isLoading) {
                        contentBinding.includedRefreshList.srlRefresh.autoLoadMoreAnimationOnly()
                    }
                } else if (it is LoadMoreStatus.LoadMoreFail) {
                    contentBinding.includedRefreshList.srlRefresh.finishLoadMore(false)
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(StarsUiState::data) {
                // Each emission replaces the whole adapter list rather than appending to it.
                mAdapter.setNewInstance(it)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.sendEvent(StarsUiEvent.RefreshData)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.sendEvent(StarsUiEvent.LoadData)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ad rows return AdvData and are ignored; only StarBean rows open the detail screen. A
        // null id is sent as -1 and a null name as "".
        val item = adapter.getItem(position)
        if (item is StarBean) {
            Router.getInstance().build("/star/StarDetailActivity")
                .withInt("key_data", item.id ?: -1)
                .withString("name", item.name ?: "")
                .navigation()
        }
    }

    override fun onClick(v: View) {
        // The two ids come from different R classes: iv_back from the common module and
        // iv_search_right from the home module. Any other view is ignored.
        when (v.id) {
            com.at.common.R.id.iv_back -> {
                onBack()
            }

            com.at.home.R.id.iv_search_right -> {
                Router.getInstance().build("/home/SearchActivity").navigation()
            }

            else -> {}
        }
    }
}
