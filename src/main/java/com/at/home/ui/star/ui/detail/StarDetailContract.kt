/*
 * Declares the MVI contract of the star detail screen: the state its view renders, the events the
 * view sends to its view model, and an effect type with no cases. The state keeps the page,
 * refresh and load-more statuses next to the header and rows, so one state copy drives the list
 * and its loaders together.
 */
package com.at.home.ui.star.ui.detail

import com.at.common.mvi.IUiEffect
import com.at.common.mvi.IUiEvent
import com.at.common.mvi.IUiState
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.home.ui.star.entity.StarInfoBean
import com.at.home.util.AdsGenerateViewUtil

/** mData: the rows shown; mInfo: the star's header; oldVod: the video rows loaded so far. */
data class StarDetailUiState(
    val pageStatus: PageStatus = PageStatus.Loading,
    val refreshStatus: RefreshStatus = RefreshStatus.RefreshIdle,
    val loadMoreStatus: LoadMoreStatus = LoadMoreStatus.LoadMoreIdle,
    val mData: MutableList<Any>? = null,
    val mInfo: StarInfoBean? = null,
    val oldVod: List<Any> = emptyList(),
) : IUiState

/**
 * Each event is one request from the view; the three objects carry no data, and the two data
 * classes pass the view model what the later loads need.
 */
sealed class StarDetailUiEvent : IUiEvent {
    object InitData : StarDetailUiEvent()
    object RefreshData : StarDetailUiEvent()
    object LoadMoreData : StarDetailUiEvent()
    /**
     * Carries the id of the star whose detail is loaded.
     */
    data class SetStarId(val id: Int) : StarDetailUiEvent()
    /**
     * Hands the view model the ad helper that builds ad rows from the site config's ad slots.
     */
    data class InitAdvUtil(val util: AdsGenerateViewUtil) : StarDetailUiEvent()
}

/**
 * Has no subclasses here, so no one-shot effects are sent.
 */
sealed class StarDetailUIEffect : IUiEffect
