/*
 * Holds the contract between DynamicFragment and its view model: the state fields the fragment
 * collects one by one, the events it sends and one effect. The state starts as a loading page with
 * idle refresh and load more, and with no rows.
 */
package com.at.home.ui.home.dynamic

import com.at.common.mvi.IUiEffect
import com.at.common.mvi.IUiEvent
import com.at.common.mvi.IUiState
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.home.util.AdsGenerateViewUtil

/**
 * data holds mixed rows. The fragment's adapter has binders only for AdvData, FilterData, Free,
 * Pay and Vip, so rows of any other class have nothing to draw them.
 */
data class DynamicUiState(
    val pageStatus: PageStatus = PageStatus.Loading,
    val refreshStatus: RefreshStatus = RefreshStatus.RefreshIdle,
    val loadMoreStatus: LoadMoreStatus = LoadMoreStatus.LoadMoreIdle,
    val data: List<Any>? = null,
) : IUiState

sealed class DynamicUiEvent : IUiEvent {
    object InitLoadData : DynamicUiEvent()
    object LoadDataMore : DynamicUiEvent()
    object RefreshData : DynamicUiEvent()
    /**
     * Carries the category id as read from the fragment's key_data argument; it is null when that
     * argument is absent.
     */
    data class HeaderData(val id: String?) : DynamicUiEvent()
    data class Filter(val tagId: Int) : DynamicUiEvent()
    data class IsExpand(val isExpand: Boolean) : DynamicUiEvent()
    /**
     * Hands the view model the fragment's own util, the same object its ad rows and float ad use.
     */
    data class InitAdv(val util: AdsGenerateViewUtil) : DynamicUiEvent()
}

sealed class DynamicUiEffect : IUiEffect {
    /** Shows the float ad of the site config. */
    object showFloatAd : DynamicUiEffect()
}
