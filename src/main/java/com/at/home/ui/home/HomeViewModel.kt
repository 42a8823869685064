/*
 * Home screen view model that turns UI events into coroutines, which fetch data and report back
 * through the base class's setState and setEffect. Initial loading runs the tab request and the
 * notice request in two separate IO coroutines, so neither waits for the other. The tab flow
 * flattens each category's children behind a leading "精选" entry and also stores the flattened
 * children in the CommonTab singleton for other code to read.
 */
package com.at.home.ui.home

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.status.PageStatus
import com.at.home.entity.CategoryInfo
import com.at.home.entity.CommonTab
import com.at.home.entity.NoticeBean
import com.at.home.http.ApiService
import com.at.home.util.AdsGenerateViewUtil
import com.altemex.network.ApiFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

class HomeViewModel @Inject constructor(
    application: Application
) :
    BaseAndroidViewModel<HomeUiState, HomeUiEvent, HomeUiEffect>(
        application
    ) {
    override fun providerInitialState(): HomeUiState = HomeUiState()

    override fun handleEvent(event: HomeUiEvent) {
        // Each branch hands its work to a coroutine in viewModelScope, so handleEvent returns at
        // once and the work is cancelled when the view model is cleared.
        when (event) {
            is HomeUiEvent.InitLoadData -> initLoadData()

            is HomeUiEvent.CheckUpdate -> getAppVersionInfo(event.versionCode)

            is HomeUiEvent.Login -> {
                viewModelScope.launch(Dispatchers.IO) {
                    login()
                }
            }

            is HomeUiEvent.ShowNowPop -> dealPop(event.showNow)
        }
    }

    private fun dealPop(showNow: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val popData = AdsGenerateViewUtil.getPopData()
            setState {
                popDataUpdate(popData)
            }
            // The pop data is always written to state, but the effect is only sent when showNow is
            // true, and only after that state update.
            if (showNow)setEffect {
                showNowPopEffect
            }
        }
    }


    private fun getAppVersionInfo(versionCode: Long) {
        viewModelScope.launch {
            checkAppVersion()
        }
    }


    /**
     * 加载页面数据
     */
    private fun initLoadData() {
        viewModelScope.launch(Dispatchers.IO) {
            // onStart puts the page into loading before the request runs, and catch turns any
            // failure from the request or the flattening into the error state.
            getTabs().onStart { setState { startLoadingUpdate } }
                .catch { error ->
                    setState {
                        errorUpdate(error)
                    }
                }
                .collect { tabs ->
                    if (tabs.isEmpty()) {
                        // An empty result, which also happens when the response has no categories,
                        // shows the empty state rather than success.
                        setState { emptyTabsUpdate }
                    } else {
                        setState {
                            copy(pageStatus = PageStatus.Success, tabs = tabs)
                        }
                    }
                }
        }

        viewModelScope.launch(Dispatchers.IO) {
            getNotices().catch(noticesErrorHandler()).collect(noticesCollector(this@HomeViewModel))
        }
    }

    /**
     * 获取公告
     */
    private fun getNotices(): Flow<List<NoticeBean>> = flow { fetchNotices() }

    /**
     * 获取 Tab 页
     */
    private fun getTabs(): Flow<List<CategoryInfo>> = flow {
        val params = mutableMapOf<String, Any?>(
            "type" to 1,
        )

        val response = ApiFactory.getInstance().create(ApiService::class.java)
            .getCategorized(params)

        val tabs = response.data

        val finalTabs = mutableListOf<CategoryInfo>()
        val commonTabs = mutableListOf<CategoryInfo>()
        // Example: categories with children [a, b] and [c] give finalTabs [精选, a, b, c] and
        // commonTabs [a, b, c]; a category with null children adds nothing.
        if (!tabs.isNullOrEmpty()) {
            finalTabs.add(CategoryInfo(name = "精选"))
            for (t in tabs) {
                t.children?.forEach {
                    finalTabs.add(it)
                    commonTabs.add(it)
                }
            }
            // CommonTab is only updated when categories arrive, so an empty response leaves its
            // earlier mTabs in place.
            CommonTab.getInstance().mTabs = commonTabs
        }
        emit(finalTabs)
    }
}
