/*
 * Links status types to views. An extension maps PageStatus onto MultiStateView states; the
 * ViewBinding classes look up their views by id in a given root. CommonStatusRefreshListBinding
 * also ends a SmartRefreshLayout's refresh and load more according to RefreshStatus and
 * LoadMoreStatus.
 */
package com.at.common.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.at.common.R
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.kennyc.view.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** Shows the view for status: loading, the content, empty, or the error with its message in tv_hint. */
fun MultiStateView.showPageStatus(status: PageStatus) {
    // The when covers every PageStatus subclass, so a new status needs its own branch here.
    viewState = when (status) {
        PageStatus.Loading -> MultiStateView.ViewState.LOADING
        PageStatus.Success -> MultiStateView.ViewState.CONTENT
        PageStatus.Empty -> MultiStateView.ViewState.EMPTY
        is PageStatus.Error -> MultiStateView.ViewState.ERROR.also {
            // The error view must exist and hold tv_hint, or this throws; the text is set before
            // the state switches, and a null message leaves it empty.
            getView(it)!!.findViewById<TextView>(R.id.tv_hint).text = status.error.message
        }
    }
}

/** The home title bar: logo and search. */
class CommonTitleBarCurrentViewBinding private constructor(private val root: View) : ViewBinding {
    /**
     * A missing id makes construction throw at once, because the looked-up view is stored in a
     * non-null property.
     */
    val divLogo: ImageView = root.findViewById(R.id.div_logo)
    val sflSearch: View = root.findViewById(R.id.sfl_search)
    override fun getRoot(): View = root

    companion object {
        fun bind(view: View) = CommonTitleBarCurrentViewBinding(view)
    }
}

class CommonRefreshListBinding private constructor(private val root: View) : ViewBinding {
    val srlRefresh: SmartRefreshLayout = root.findViewById(R.id.srl_refresh)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
    override fun getRoot(): View = root
    companion object {
        fun bind(view: View) = CommonRefreshListBinding(view)
    }
}

/** A refreshable list inside a status view (loading, error with tv_hint, empty). */
class CommonStatusRefreshListBinding private constructor(private val root: MultiStateView) : ViewBinding {
    val msvView: MultiStateView = root
    /**
     * included_refresh_list must lie inside the status view's root.
     */
    val includedRefreshList = CommonRefreshListBinding.bind(root.findViewById(R.id.included_refresh_list))
    override fun getRoot(): View = root

    /** Shows the page for status; refresh and load more work only on a page with content. */
    fun showPage(status: PageStatus) {
        // While loading, empty or in error, no refresh or load more can start.
        includedRefreshList.srlRefresh.setEnableRefresh(status == PageStatus.Success)
        includedRefreshList.srlRefresh.setEnableLoadMore(status == PageStatus.Success)
        msvView.showPageStatus(status)
    }

    fun showRefresh(status: RefreshStatus) = includedRefreshList.srlRefresh.run {
        when (status) {
            // Idle and loading statuses leave the layout untouched.
            RefreshStatus.RefreshSuccess -> finishRefresh()
            is RefreshStatus.RefreshFail -> finishRefresh(false)
            else -> Unit
        }
    }

    fun showLoadMore(status: LoadMoreStatus) = includedRefreshList.srlRefresh.run {
        when (status) {
            is LoadMoreStatus.LoadMoreSuccess -> if (status.hasMore) {
                // Cleared before finishing, so that a list once marked as ended can load more
                // again.
                resetNoMoreData()
                finishLoadMore()
            } else finishLoadMoreWithNoMoreData()
            is LoadMoreStatus.LoadMoreFail -> finishLoadMore(false)
            else -> Unit
        }
    }

    companion object {
        /**
         * The view passed in must be the MultiStateView itself, or the cast throws.
         */
        fun bind(view: View) = CommonStatusRefreshListBinding(view as MultiStateView)
    }
}
