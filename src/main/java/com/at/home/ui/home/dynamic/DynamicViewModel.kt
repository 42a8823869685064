/*
 * Drives a paged video list for one module. Events arrive in handleEvent and start coroutines that
 * fetch a page of videos, plus the module's tags on initial load and refresh. Each video becomes a
 * free, VIP or pay row by its charging mode, advUtil places top and bottom ads around the rows,
 * and setState publishes the list with page, refresh and load-more statuses. mId, tagId, page,
 * limit and isExpand are shared state that getVodList and getTags read when their flows are
 * collected. HeaderData should come first, since it supplies mId, which both requests force to
 * non-null.
 */
package com.at.home.ui.home.dynamic

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.network.PageBean
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.common.utils.LogUtils
import com.at.export_main.IMainService
import com.at.home.entity.TagBean
import com.at.home.entity.VodItemBeans
import com.at.home.http.ApiService
import com.at.home.ui.binder.FilterBinder
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.at.home.util.AdsGenerateViewUtil
import com.altemex.network.ApiFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

/**
 * Injected with the Application and built on BaseAndroidViewModel, which owns the state, the event
 * dispatch to handleEvent and the one-shot effects used below.
 */
class DynamicViewModel @Inject constructor(application: Application) : BaseAndroidViewModel<DynamicUiState, DynamicUiEvent, DynamicUiEffect>(application) {

    /**
     * 当前模块id
     */
    private var mId: String? = ""

    /**
     * 标签id
     */
    private var tagId = -1

    /**
     * 每页数据条数
     */
    private var limit = IMainService.mainService.sysConfig.vodListNum

    /**
     * 当前加载页
     */
    private var page = 1

    /**
     * 是否展开标签
     */
    private var isExpand = false

    /**
     * 处理广告配置工具类
     */
    private var advUtil: AdsGenerateViewUtil? = null


    override fun providerInitialState(): DynamicUiState {
        // Starts from DynamicUiState's default values, with no data until a load succeeds.
        return DynamicUiState()
    }

    override fun handleEvent(event: DynamicUiEvent) {
        // Every branch either starts a load or only stores a value that a later load reads.
        when (event) {
            /**初始化加载数据*/
            is DynamicUiEvent.InitLoadData -> {
                initLoadData()
            }
            /**加载更多数据*/
            is DynamicUiEvent.LoadDataMore -> {
                loadDataMore()
            }
            /**刷新数据*/
            is DynamicUiEvent.RefreshData -> {
                refreshData()
            }

            /**显示头部数据，触发初始化时加载数据*/
            is DynamicUiEvent.HeaderData -> {
                mId = event.id
                // mId is stored before the initial load is requested, because getVodList and
                // getTags both read it when their flows are collected.
                sendEvent(DynamicUiEvent.InitLoadData)
            }
            /**触发筛选标签数据*/
            is DynamicUiEvent.Filter -> {
                filterData(event.tagId)
            }
            /**是否展开标签*/
            is DynamicUiEvent.IsExpand -> {
                // Only stored here, and read when a filter row is next built or reused, so the row
                // keeps its expanded state across reloads.
                isExpand = event.isExpand
            }
            /**初始化广告*/
            is DynamicUiEvent.InitAdv -> {
                // Until this event arrives advUtil is null, and every ad step below is skipped
                // through the safe call.
                advUtil = event.util
            }
        }
    }

    /**
     * 筛选点击标签
     */
    private fun filterData(tagId: Int) {
        // 判断两次点击的标签是否相同，相同表示取消筛选，获取全部数据
        this@DynamicViewModel.tagId = if (tagId == this@DynamicViewModel.tagId) -1 else tagId
        // Any new filter restarts paging from the first page.
        page = 1
        viewModelScope.launch {
            getVodList()
                .onStart { setState { copy(pageStatus = PageStatus.Loading) } }
                .catch { setState { copy(pageStatus = PageStatus.Error(it)) } }
                .collect {
                    // A null response or an empty list shows the empty page state and keeps none
                    // of the old rows.
                    if (it == null || it.list.isNullOrEmpty()) {
                        setState { copy(pageStatus = PageStatus.Empty) }
                    } else {
                        val newDatas = arrayListOf<Any>()
                        val sysConfig = IMainService.mainService.sysConfig
                        // 添加顶部广告
                        advUtil?.addTopAd(newDatas, sysConfig)
                        // 获取筛选标签下标
                        val indexFilter = newDatas.size
                        val oldData = state.value.data
                        // Tags are not fetched again here, so the filter row from the current data
                        // is reused with the latest expand flag. If no such row is found, the list
                        // is rebuilt without one.
                        if (!oldData.isNullOrEmpty() && oldData[indexFilter] is FilterBinder.FilterData) {
                            val oldBinderData = oldData[indexFilter] as FilterBinder.FilterData
                            oldBinderData.expand = isExpand
                            // 添加标签数据
                            newDatas.add(oldBinderData)
                        }
                        // 添加列表数据
                        it.list?.forEach { vodData ->
                            when (vodData.chargingMode) {
                                // VIP
                                2 -> {
                                    newDatas.add(HomeVipBinder.Vip(vodData))
                                }
                                // pay
                                3 -> {
                                    newDatas.add(HomePayBinder.Pay(vodData))
                                }
                                else -> {
                                    newDatas.add(HomeFreeBinder.Free(vodData))
                                }
                            }
                        }
                        // 添加底部广告
                        advUtil?.addFootAd(newDatas, sysConfig)

                        setState {
                            copy(
                                pageStatus = PageStatus.Success,
                                loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(it.total > newDatas.size - AdsGenerateViewUtil.dealRealData(newDatas, newDatas).first),
                                data = newDatas
                            )
                        }
                    }
                }
        }
    }

    /**
     * 获取标签
     */
    private fun getTags(): Flow<List<TagBean>?> = flow {
        val map = mutableMapOf<String, Any>()
        // The tag request sends the module id both in the path argument and in the query map.
        map["tag"] = mId!!
        // Any exception becomes a null emission, so a tag failure only drops the filter row and
        // never fails the combined load.
        try {
            val tagBean = ApiFactory.instance.create(ApiService::class.java).getTags(mId!!, map)
            emit(tagBean.data)
        } catch (e: Exception) {
            emit(null)
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Paging restarts from the first page, while the current tag filter stays in effect.
            page = 1
            getVodList()
                .combine(getTags()) { vodItemBeans, tags ->
                    if (vodItemBeans == null || vodItemBeans.list.isNullOrEmpty()) {
                        // The refresh status is still set to success, so the refresh indicator
                        // stops even when there is nothing to show.
                        setState { copy(pageStatus = PageStatus.Empty, refreshStatus = RefreshStatus.RefreshSuccess) }
                    } else {
                        val newDatas = arrayListOf<Any>()
                        val sysConfig = IMainService.mainService.sysConfig
                        // 添加顶部广告
                        advUtil?.addTopAd(newDatas, sysConfig)
                        // 添加筛选标签
                        if (!tags.isNullOrEmpty()) {
                            // The filter row is added only when tags came back. It takes the
                            // stored expand flag, so a refresh does not collapse an opened row.
                            newDatas.add(FilterBinder.FilterData(tags, isExpand))
                        }
                        // 添加列表数据
                        vodItemBeans.list?.forEach {
                            when (it.chargingMode) {
                                // VIP
                                2 -> {
                                    newDatas.add(HomeVipBinder.Vip(it))
                                }
                                // pay
                                3 -> {
                                    newDatas.add(HomePayBinder.Pay(it))
                                }
                                else -> {
                                    newDatas.add(HomeFreeBinder.Free(it))
                                }
                            }
                        }
                        // 添加底部广告
                        advUtil?.addFootAd(newDatas, sysConfig)

                        advUtil?.getFloatData()
                        // The float-ad effect is sent even when advUtil is null, which skips the
                        // getFloatData call just before it.
                        setEffect { DynamicUiEffect.showFloatAd }

                        // dealRealData returns a pair. Its list becomes the new data, and its
                        // first value is subtracted from that list's size before the comparison
                        // with the server total.
                        AdsGenerateViewUtil.dealRealData(newDatas, newDatas).let { (id, list) ->
                            setState {
                                copy(
                                    pageStatus = PageStatus.Success,
                                    refreshStatus = RefreshStatus.RefreshSuccess,
                                    loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(vodItemBeans.total > (list.size - id)),
                                    data = list
                                )
                            }
                        }
                    }
                }.onStart { setState { copy(refreshStatus = RefreshStatus.RefreshLoading) } }
                .catch { setState { copy(refreshStatus = RefreshStatus.RefreshFail(it)) } }
                .collect()
        }
    }

    /**
     * 获取更多
     */
    private fun loadDataMore() {
        viewModelScope.launch(Dispatchers.IO) {
            // The page is advanced before the request, so the request asks for the page after the
            // last one loaded; a failed request steps it back, so the retry asks for it again.
            page++
            getVodList()
                .onStart { setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreLoading) } }
                .catch {
                    // The page number is restored so that a retry asks for the same page again.
                    page--
                    setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreFail(it)) }
                }
                .collect {
                    // An empty page reports that nothing more is available and leaves the current
                    // list unchanged.
                    if (it == null || it.list.isNullOrEmpty()) {
                        setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false)) }
                    } else {
                        val newDatas = arrayListOf<Any>()
                        // 保留已加载的数据
                        state.value.data?.let { oldData -> newDatas.addAll(oldData) }
                        // 添加列表数据
                        it.list?.forEach { vodData ->
                            when (vodData.chargingMode) {
                                // VIP
                                2 -> {
                                    newDatas.add(HomeVipBinder.Vip(vodData))
                                }
                                // pay
                                3 -> {
                                    newDatas.add(HomePayBinder.Pay(vodData))
                                }
                                else -> {
                                    newDatas.add(HomeFreeBinder.Free(vodData))
                                }
                            }
                        }
                        setState {
                            copy(
                                loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(it.total > newDatas.size - AdsGenerateViewUtil.dealRealData(newDatas, newDatas).first),
                                data = newDatas
                            )
                        }
                    }
                }
        }
    }

    /**
     * 初始化加载数据
     */
    private fun initLoadData() {
        // The log includes the instance hash, so it shows which view model instance ran the
        // initial load.
        LogUtils.v("初始化id：：：：${hashCode()}")
        viewModelScope.launch(Dispatchers.IO) {
            // The first page is requested, with whatever tag filter is currently set.
            page = 1
            getVodList()
                .combine(getTags()) { vodItemBeans, tags ->
                    if (vodItemBeans == null || vodItemBeans.list.isNullOrEmpty()) {
                        // Unlike refreshData, the empty case sets no refresh status, because this
                        // load does not use the refresh indicator.
                        setState { copy(pageStatus = PageStatus.Empty) }
                    } else {
                        val newDatas = arrayListOf<Any>()
                        val sysConfig = IMainService.mainService.sysConfig
                        // 添加顶部广告
                        advUtil?.addTopAd(newDatas, sysConfig)
                        // 添加筛选标签
                        if (!tags.isNullOrEmpty()) {
                            newDatas.add(FilterBinder.FilterData(tags, isExpand))
                        }
                        // 添加列表数据
                        vodItemBeans.list?.forEach {
                            when (it.chargingMode) {
                                // VIP
                                2 -> {
                                    newDatas.add(HomeVipBinder.Vip(it))
                                }
                                // pay
                                3 -> {
                                    newDatas.add(HomePayBinder.Pay(it))
                                }
                                else -> {
                                    newDatas.add(HomeFreeBinder.Free(it))
                                }
                            }
                        }
                        // 添加底部广告
                        advUtil?.addFootAd(newDatas, sysConfig)

                        advUtil?.getFloatData()
                        setEffect { DynamicUiEffect.showFloatAd }

                        AdsGenerateViewUtil.dealRealData(newDatas, newDatas).let { (id, list) ->
                            setState {
                                copy(
                                    pageStatus = PageStatus.Success,
                                    loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(vodItemBeans.total > (list.size - id)),
                                    data = list
                                )
                            }
                        }
                    }
                }.onStart { setState { copy(pageStatus = PageStatus.Loading) } }
                .catch { setState { copy(pageStatus = PageStatus.Error(it)) } }
                .collect()
        }
    }

    /**
     * 获取视频列表
     */
    private fun getVodList(): Flow<PageBean<VodItemBeans>?> = flow {
        // The flow is cold, so mId, limit, page and tagId are read when the caller collects it,
        // not when getVodList is called. In loadDataMore, for example, the incremented page is the
        // one sent.
        val map = mutableMapOf<String, Any>()
        map["categoryId"] = mId!!
        // limit comes from the system config when the view model is created and stays the same for
        // every page.
        map["limit"] = limit
        map["page"] = page
        // A tagId of -1 means no filter, so the key is left out and the request covers the whole
        // module.
        if (tagId != -1) map["tagId"] = tagId

        val result = ApiFactory.instance.create(ApiService::class.java).getVodList(map)
        // A failing request throws here and reaches the caller's catch operator.
        emit(result.data)
    }
}
