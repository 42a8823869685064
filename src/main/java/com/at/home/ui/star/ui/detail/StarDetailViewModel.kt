/*
 * Drives a star detail screen that shows a star's info and a paged list of that star's videos,
 * with pull-to-refresh and load-more. Events reach handleEvent, which starts one of three
 * coroutines over cold request flows: initData and refreshData fetch the star info and page 1
 * together, and loadData fetches the next page on its own. Each path rebuilds the whole adapter
 * list in order: an optional top ad, the info object, then one background item wrapping every
 * video loaded so far. The state keeps mInfo and oldVod so that load-more can reuse the info and
 * append to earlier pages, and mPage tracks the page to request.
 */
package com.at.home.ui.star.ui.detail

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.export_main.IMainService
import com.at.home.http.ApiService
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.at.home.ui.star.entity.StarDetail
import com.at.home.ui.star.ui.detail.binder.StarBgBinder
import com.at.home.util.AdsGenerateViewUtil
import com.altemex.network.ApiFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

class StarDetailViewModel @Inject constructor(
    application: Application
) : BaseAndroidViewModel<StarDetailUiState, StarDetailUiEvent, StarDetailUIEffect>(application) {

    /**
     * Nullable and starting at -1; getVodList sends -1 when it is null, while getActorInfo
     * receives it as it is.
     */
    private var mId: Int? = -1
    private var mPage = 1
    /**
     * Page size, read once from the system config when the ViewModel is built.
     */
    private var mLimit = IMainService.mainService.sysConfig.vodListNum

    /**
     * SetStarId and InitAdvUtil only store values, so they must arrive before InitData or
     * RefreshData for the request and the top ad to use them.
     */
    override fun handleEvent(event: StarDetailUiEvent) {
        when (event) {
            is StarDetailUiEvent.InitData -> initData()
            is StarDetailUiEvent.RefreshData -> refreshData()
            is StarDetailUiEvent.LoadMoreData -> loadData()
            is StarDetailUiEvent.SetStarId -> {
                mId = event.id
            }

            is StarDetailUiEvent.InitAdvUtil -> advUtil = event.util
        }

    }

    /**
     * While this is null, no top ad is inserted into the list.
     */
    var advUtil: AdsGenerateViewUtil? = null

    private fun loadData() {
        // The flow is cold, so no request runs yet; mPage is read only when it is collected, after
        // the increment below.
        val flow = getVodList()
        viewModelScope.launch(Dispatchers.IO) {
            // Raised inside the coroutine but before collect, so this request already asks for the
            // next page: after a refresh (page 1) the first load-more fetches page 2. A failed
            // request steps it back, so the retry asks for the same page.
            mPage++
            flow.onStart {
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshIdle,
                        loadMoreStatus = LoadMoreStatus.LoadMoreLoading
                    )
                }
            }.catch {
                mPage--
                setState {
                    copy(
                        loadMoreStatus = LoadMoreStatus.LoadMoreFail(it)
                    )
                }
            }.collect {
                // An empty or missing page ends load-more with no more pages and leaves mData and
                // oldVod as they were.
                if (it?.list == null || it.list!!.isEmpty()) {
                    setState {
                        copy(
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false),
                        )
                    }
                    return@collect
                }
                val temps = mutableListOf<Any>()
                advUtil?.addTopAd(temps, IMainService.mainService.sysConfig)

                // Load-more does not fetch the star again; it reuses the info saved by the last
                // init or refresh.
                state.value.mInfo?.let {
                    temps.add(it)
                }

                val vodItems = mutableListOf<Any>()
                // charging mode 2 is VIP, 3 is paid, anything else is free
                it.list?.forEach {
                    when {
                        it.chargingMode == 2 -> {
                            vodItems.add(HomeVipBinder.Vip(it))
                        }
                        it.chargingMode == 3 -> {
                            vodItems.add(HomePayBinder.Pay(it))
                        }
                        else -> {
                            vodItems.add(HomeFreeBinder.Free(it))
                        }
                    }
                }
                // Earlier pages go in front, so vodItems holds every loaded video in order: 20
                // from page 1 plus 20 from page 2 gives 40.
                vodItems.addAll(0, state.value.oldVod)

                temps.add(StarBgBinder.StarBgData(StarDetail(state.value.mInfo,vodItems)))
                // More pages remain while total exceeds the loaded count: with total 45 and 40
                // loaded it is true, and once page 3 adds 5 more it becomes false.
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshSuccess,
                        loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(it.total>vodItems.size),
                        mData = temps,
                        oldVod = vodItems
                    )
                }
            }
        }
    }

    /**
     * Resets paging so that the refreshed list and any later load-more start again from page 1.
     */
    private fun refreshData() {
        mPage = 1
        val starInfo = getStarInfo()
        val vod = getVodList()
        viewModelScope.launch {
            // Each source flow emits one value, so combine waits for both requests and runs this
            // block once.
            combine(starInfo, vod) { info, list ->
                if (info == null && (list?.list == null || list.list!!.isEmpty())) {
                    // When there is neither info nor any video, the refresh ends as successful
                    // with no more pages and the previous mData stays on screen.
                    setState {
                        copy(
                            refreshStatus = RefreshStatus.RefreshSuccess,
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false),
                        )
                    }
                    return@combine
                }
                val temps = mutableListOf<Any>()
                advUtil?.addTopAd(temps, IMainService.mainService.sysConfig)
                // Copies the total video count onto the info object; it becomes null when the list
                // response is null.
                info?.vodCount = list?.total

                info?.let {
                    temps.add(it)
                }
                val vodItems = mutableListOf<Any>()
                // charging mode 2 is VIP, 3 is paid, anything else is free
                list?.list?.forEach {
                    when {
                        it.chargingMode == 2 -> {
                            vodItems.add(HomeVipBinder.Vip(it))
                        }
                        it.chargingMode == 3 -> {
                            vodItems.add(HomePayBinder.Pay(it))
                        }
                        else -> {
                            vodItems.add(HomeFreeBinder.Free(it))
                        }
                    }
                }

                temps.add(StarBgBinder.StarBgData(StarDetail(info,vodItems)))
                // A refresh replaces all earlier pages with page 1 and saves this info for later
                // load-more calls.
                setState {
                    copy(
                        pageStatus = PageStatus.Success,
                        refreshStatus = RefreshStatus.RefreshSuccess,
                        loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(list!=null&&list.total>vodItems.size),
                        mData = temps,
                        mInfo = info,
                        oldVod = vodItems
                    )
                }
            }.onStart {
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshLoading,
                        loadMoreStatus = LoadMoreStatus.LoadMoreIdle
                    )
                }
            }.catch {
                // A failure in either request ends the refresh with the error and leaves the
                // current list and page unchanged.
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshFail(it)
                    )
                }
            }.collect()

        }
    }

    /**
     * Same pipeline as refreshData, but it reports through pageStatus (Loading, Empty, Success,
     * Error) for the whole page, and it does not reset mPage.
     */
    private fun initData() {
        val starInfo = getStarInfo()
        val vod = getVodList()
        viewModelScope.launch {
            combine(starInfo, vod) { info, list ->
                if (info == null && (list?.list == null || list.list!!.isEmpty())) {
                    setState {
                        copy(pageStatus = PageStatus.Empty)
                    }
                    return@combine
                }
                val temps = mutableListOf<Any>()
                advUtil?.addTopAd(temps, IMainService.mainService.sysConfig)

                // Copies the total video count onto the info object; it becomes null when the list
                // response is null.
                info?.vodCount = list?.total

                info?.let {
                    temps.add(it)
                }
                val vodItems = mutableListOf<Any>()
                // charging mode 2 is VIP, 3 is paid, anything else is free
                list?.list?.forEach {
                    when {
                        it.chargingMode == 2 -> {
                            vodItems.add(HomeVipBinder.Vip(it))
                        }
                        it.chargingMode == 3 -> {
                            vodItems.add(HomePayBinder.Pay(it))
                        }
                        else -> {
                            vodItems.add(HomeFreeBinder.Free(it))
                        }
                    }
                }
                temps.add(StarBgBinder.StarBgData(StarDetail(info,vodItems)))
                setState {
                    copy(
                        pageStatus = PageStatus.Success,
                        loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(list!=null&&list.total>vodItems.size),
                        mData = temps,
                        mInfo = info,
                        oldVod = vodItems
                    )
                }
            }.onStart {
                setState {
                    copy(pageStatus = PageStatus.Loading)
                }
            }.catch {
                setState {
                    copy(pageStatus = PageStatus.Error(it))
                }
            }.collect()

        }
    }

    /**
     * Each collection makes a fresh request with the current mId and emits the response's data
     * field, which may be null.
     */
    private fun getStarInfo() = flow {
        val data = ApiFactory.instance.create(ApiService::class.java)
            .getActorInfo(mId)
            .data
        emit(data)
    }

    private fun getVodList() = flow {
        // Query parameters are built at collection time, so they reflect the current limit, page
        // and star id.
        val map = mutableMapOf<String, Any>()
        map["limit"] = mLimit
        map["page"] = mPage
        map["starId"] = mId ?: -1
        val pageBean = ApiFactory.instance.create(ApiService::class.java)
            .getVodList(map)
            .data
        emit(pageBean)
    }

    /**
     * The screen starts from the default StarDetailUiState.
     */
    override fun providerInitialState() = StarDetailUiState()
}
