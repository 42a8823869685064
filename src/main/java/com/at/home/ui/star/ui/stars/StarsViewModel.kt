/*
 * Drives a paged actor list: handleEvent routes each UI event to a first load, a pull-to-refresh
 * or a load-more, and each one launches an IO coroutine that collects getActors and turns its
 * start, error and result into page, refresh and load-more statuses. The three paths share mPage,
 * which getActors reads only when its flow is collected. First load and refresh rebuild the list
 * with an optional top-ad placeholder, while load-more merges the new page into the current data
 * through AdsGenerateViewUtil.dealRealData. The ad placeholder is added only if InitAdvUtil has
 * arrived before the load.
 */
package com.at.home.ui.star.ui.stars

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.global.Constants
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.export_main.IMainService
import com.at.home.http.ApiService
import com.at.home.ui.star.entity.StarsBean
import com.at.home.util.AdsGenerateViewUtil
import com.altemex.network.ApiFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class StarsViewModel @Inject constructor(
    application: Application
) : BaseAndroidViewModel<StarsUiState, StarsUiEvent, StarsUiEffect>(application) {
    override fun providerInitialState(): StarsUiState = StarsUiState()
    /**
     * Page size, read once from the system config when the view model is built and sent as "limit"
     * on every request.
     */
    private var mLimit = IMainService.mainService.getSysConfig().starListNum
    private var mPage: Int = 1
    /**
     * Sent as the "area" filter; debug builds send an empty string instead of the fixed region.
     */
    private var area: String = if (Constants.IS_DEBUG) "" else "日本"
    /**
     * Set by the InitAdvUtil event; while it is null, addTopAd is skipped and lists hold only
     * actor rows.
     */
    var adsUtil: AdsGenerateViewUtil? = null
    override fun handleEvent(event: StarsUiEvent) {
        when (event) {
            is StarsUiEvent.InitData -> initData()
            is StarsUiEvent.RefreshData -> refreshData()
            is StarsUiEvent.LoadData -> loadData()
            is StarsUiEvent.InitAdvUtil -> adsUtil = event.util
        }
    }

    private fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            // The page is advanced before the request because getActors reads mPage when the flow
            // is collected; a failed request steps it back, so the retry asks for the same page.
            mPage += 1
            getActors()
                .onStart {
                    setState {
                        copy(
                            refreshStatus = RefreshStatus.RefreshIdle,
                            loadMoreStatus = LoadMoreStatus.LoadMoreLoading,
                        )
                    }
                }
                .catch {
                    // Undoes the increment made before the request, so mPage again names the last
                    // page that loaded.
                    mPage -= 1
                    setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreFail(it)) }
                }
                .collect {
                    //更新成功，但是没有数据
                    if (it == null || it.list.isNullOrEmpty()) {
                        // An empty page ends paging: LoadMoreSuccess(false) tells the list there
                        // is nothing more to load, and the current data is kept.
                        setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false)) }
                        return@collect
                    }

                    // The list on screen, ad placeholders included, is passed as preSource so
                    // dealRealData can merge the new page into it.
                    val preSource = state.value.data
                    val sourceList = it.list.toMutableList()

                    val (bannerRealCount, realList) = AdsGenerateViewUtil.dealRealData(
                        source = sourceList,
                        preSource = preSource
                    )

                    //更新成功，有数据
                    setState {
                        // More pages exist only while total exceeds the row count minus
                        // bannerRealCount. For example, total 45 with 41 rows and 1 banner gives
                        // 40 < 45, so true; a null total gives false.
                        copy(
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(
                                it.total?.let { total -> total > (realList.size - bannerRealCount) } == true
                            ),
                            data = realList.toMutableList()
                        )
                    }

                }
        }
    }

    private fun refreshData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reset before collection starts, because the flow body reads mPage only when it runs.
            mPage = 1
            getActors()
                .onStart {
                    setState {
                        copy(
                            refreshStatus = RefreshStatus.RefreshLoading,
                            loadMoreStatus = LoadMoreStatus.LoadMoreIdle
                        )
                    }
                }
                .catch {
                    // On failure only refreshStatus changes, so the rows already shown stay on
                    // screen.
                    setState { copy(refreshStatus = RefreshStatus.RefreshFail(it)) }
                }
                .collect {
                    //更新成功，但是没有数据
                    if (it == null || it.list.isNullOrEmpty()) {
                        setState {
                            copy(
                                refreshStatus = RefreshStatus.RefreshSuccess,
                                loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false)
                            )
                        }
                        return@collect
                    }


                    // Typed as Any because it mixes ad placeholders with actor entries.
                    val list = mutableListOf<Any>()
                    //添加banner的占位符
                    adsUtil?.addTopAd(list, IMainService.mainService.getSysConfig())

                    list.addAll(it.list)

                    //这是需要自定义数据集合source 更新成功，有数据
                    // On refresh the new page is both source and preSource, so earlier rows are
                    // dropped.
                    val (bannerRealCount, realList) = AdsGenerateViewUtil.dealRealData(
                        source = list,
                        preSource = list
                    )

                    //更新成功，有数据
                    setState {
                        // pageStatus is set too, so a screen left Empty or Error by the first load
                        // switches to the list.
                        copy(
                            pageStatus = PageStatus.Success,
                            refreshStatus = RefreshStatus.RefreshSuccess,
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(
                                it.total?.let { total -> total > (realList.size - bannerRealCount) } == true
                            ),
                            data = realList.toMutableList()
                        )
                    }


                }
        }
    }

    private fun initData() {
        viewModelScope.launch(Dispatchers.IO) {
            // No page reset here; this path relies on mPage still holding its starting value of 1.
            getActors()
                .onStart { setState { copy(pageStatus = PageStatus.Loading) } }
                .catch { setState { copy(pageStatus = PageStatus.Error(it)) } }
                .collect {
                    //请求成功，但是没有数据
                    if (it == null || it.list.isNullOrEmpty()) {
                        // An empty first page shows the whole-page Empty status rather than a
                        // load-more state.
                        setState { copy(pageStatus = PageStatus.Empty) }
                        return@collect
                    }

                    val list = mutableListOf<Any>()
                    //添加banner的占位符
                    adsUtil?.addTopAd(list, IMainService.mainService.getSysConfig())

                    list.addAll(it.list)

                    //这是需要自定义数据集合source 更新成功，有数据
                    val (bannerRealCount, realList) = AdsGenerateViewUtil.dealRealData(
                        source = list,
                        preSource = list
                    )

                    //更新成功，有数据
                    setState {
                        // refreshStatus is left alone because this path is not started by a
                        // pull-to-refresh.
                        copy(
                            pageStatus = PageStatus.Success,
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(
                                it.total?.let { total -> total > (realList.size - bannerRealCount) } == true
                            ),
                            data = realList.toMutableList()
                        )
                    }


                }
        }
    }

    /**
     * A cold flow: the params, including mPage, are built each time it is collected, and a thrown
     * request error reaches the caller's catch. It emits response.data, which may be null; callers
     * treat null like an empty list.
     */
    private fun getActors(): Flow<StarsBean?> = flow {
        val params = mutableMapOf<String, Any>()
        params["limit"] = mLimit
        params["page"] = mPage
        params["order"] = "number desc"
        params["area"] = area

        val response = ApiFactory.instance.create(ApiService::class.java).getActors(params)
        emit(response.data)
    }
}
