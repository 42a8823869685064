/*
 * Runs the video search as one load at a time. HeartData and Selected change the filter fields and
 * then send InitLoadData. InitLoadData, RefreshData and LoadDataMore each start through load,
 * which cancels the load under way. fetch turns the fields into the request map, and rows turns a
 * page into binder rows and advances page. Every result reaches the screen only through setState.
 */
package com.at.home.ui.home.search

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.network.PageBean
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.export_main.IMainService
import com.at.home.entity.VodItemBeans
import com.at.home.http.ApiService
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.altemex.network.ApiFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The search: the videos whose title holds the keyword (an empty keyword lists them all), narrowed
 * to the chosen tag and, with an id, to that category, page by page. A new load replaces the one
 * under way.
 */
class SearchViewModel(application: Application) : BaseAndroidViewModel<SearchUiState, SearchUiEvent, SearchUiEffect>(application) {

    /** 搜索关键字 */
    private var keyword = ""

    /** 标签id，-1 不筛选 */
    private var tagId = -1

    /** 分类id，null 为全部 */
    private var id: Int? = null

    /** 已加载的页 */
    private var page = 1

    /**
     * Holds the load under way. Only one runs at a time, so a late response from a replaced load
     * cannot overwrite the newer state.
     */
    private var job: Job? = null

    /**
     * This is a getter, so each use asks ApiFactory for the service again.
     */
    private val api get() = ApiFactory.instance.create(ApiService::class.java)

    override fun providerInitialState() = SearchUiState()

    override fun handleEvent(event: SearchUiEvent) {
        when (event) {
            /** 设置搜索条件（给出的部分）并重新加载 */
            is SearchUiEvent.HeartData -> {
                // Fields the event leaves null keep their old values, so an event with a null id
                // keeps the category chosen before.
                event.key?.let { keyword = it.trim() }
                event.tagId?.let { tagId = it }
                event.id?.let { id = it }
                sendEvent(SearchUiEvent.InitLoadData)
            }
            is SearchUiEvent.InitLoadData -> load {
                setState { copy(pageStatus = PageStatus.Loading) }
                // Tags are refetched for the category, with "all" in the path when no category is
                // set. A failed fetch keeps the old tags and does not stop the video load.
                // indexOfFirst gives -1 when the chosen tag is not among the new tags.
                runCatching { api.getTags(id?.toString() ?: "all", emptyMap()).data }.getOrNull()?.let { tags ->
                    setState { copy(tags = tags, mTagSelected = tags.indexOfFirst { it.id == tagId }) }
                }
                try {
                    // Loading page 1 replaces the rows, so a new filter never mixes with rows from
                    // the old one.
                    val (data, more) = rows(fetch(1), 1)
                    setState { copy(pageStatus = if (data.isEmpty()) PageStatus.Empty else PageStatus.Success, data = data, loadMoreStatus = more) }
                } catch (e: Exception) {
                    // A load cancelled by a newer one also lands here, since CancellationException
                    // is an Exception. ensureActive rethrows it, so the cancelled load does not
                    // show an error over the new one; the same holds in the two catches below.
                    ensureActive()
                    setState { copy(pageStatus = PageStatus.Error(e)) }
                }
            }
            is SearchUiEvent.RefreshData -> load {
                setState { copy(refreshStatus = RefreshStatus.RefreshLoading) }
                try {
                    // Makes the same request as the first load, but the page stays visible and
                    // only the refresh status reports loading or failure.
                    val (data, more) = rows(fetch(1), 1)
                    setState {
                        copy(
                            pageStatus = if (data.isEmpty()) PageStatus.Empty else PageStatus.Success,
                            refreshStatus = RefreshStatus.RefreshSuccess, data = data, loadMoreStatus = more
                        )
                    }
                } catch (e: Exception) {
                    ensureActive()
                    setState { copy(refreshStatus = RefreshStatus.RefreshFail(e)) }
                }
            }
            is SearchUiEvent.LoadDataMore -> load {
                setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreLoading) }
                try {
                    // Asks for the page after the last one loaded. On failure page is left
                    // unchanged, so the next try asks for the same page.
                    val (data, more) = rows(fetch(page + 1), page + 1)
                    setState { copy(data = data, loadMoreStatus = more) }
                } catch (e: Exception) {
                    ensureActive()
                    setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreFail(e)) }
                }
            }
            /** 选中该下标的标签，再次选中则取消筛选 */
            is SearchUiEvent.Selected -> {
                // With tag 2 chosen, Selected(2) gives index -1. getOrNull(-1) is null, so tagId
                // falls back to -1 and the filter is cleared.
                val index = if (event.index == state.value.mTagSelected) -1 else event.index
                tagId = state.value.tags.getOrNull(index)?.id ?: -1
                setState { copy(mTagSelected = index) }
                sendEvent(SearchUiEvent.InitLoadData)
            }
        }
    }

    private fun load(block: suspend CoroutineScope.() -> Unit) {
        // The old job is cancelled before the new one launches, so only the most recent load
        // reports its result.
        job?.cancel()
        job = viewModelScope.launch(block = block)
    }

    private suspend fun fetch(page: Int): PageBean<VodItemBeans> {
        // Every page asks for the same count, vodListNum from the site config.
        val map = mutableMapOf<String, Any>("page" to page, "limit" to IMainService.mainService.sysConfig.vodListNum)
        if (keyword.isNotEmpty()) map["keyword"] = keyword
        if (tagId != -1) map["tagId"] = tagId
        id?.let { map["categoryId"] = it }
        // A null payload counts as an empty page.
        return api.getVodList(map).data ?: PageBean()
    }

    /** The rows up to page (page 1 replaces the shown ones) and whether more remain; page becomes the loaded one. */
    private fun rows(bean: PageBean<VodItemBeans>, page: Int): Pair<List<Any>, LoadMoreStatus> {
        // The rows already shown are kept only for pages past 1.
        val old = if (page == 1) emptyList() else state.value.data
        val rows = old + bean.list.orEmpty().map {
            // chargingMode 2 becomes a Vip row, 3 a Pay row, and null or any other value a Free
            // row.
            when (it.chargingMode) {
                2 -> HomeVipBinder.Vip(it)
                3 -> HomePayBinder.Pay(it)
                else -> HomeFreeBinder.Free(it)
            }
        }
        // Set only after a page succeeds, since rows is reached only when fetch returned.
        this.page = page
        // With total 45 and 20 per page, page 1 gives 20 rows and more remain. Page 2 gives 40 and
        // more remain; page 3 gives 45 and none remain.
        return rows to LoadMoreStatus.LoadMoreSuccess(bean.total > rows.size)
    }
}
