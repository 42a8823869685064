/*
 * Declares the MVI contract of the star list screen: a state with page, refresh and load-more
 * statuses plus the rows to show, the events that load, refresh and page the list or pass in the
 * ad helper, and an effect type with no cases.
 */
package com.at.home.ui.star.ui.stars

import com.at.common.mvi.IUiEffect
import com.at.common.mvi.IUiEvent
import com.at.common.mvi.IUiState
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.home.util.AdsGenerateViewUtil

/**
 * data stays null until the view model sets the first rows.
 */
data class StarsUiState(
    val pageStatus: PageStatus = PageStatus.Loading,
    val refreshStatus: RefreshStatus = RefreshStatus.RefreshIdle,
    val loadMoreStatus: LoadMoreStatus = LoadMoreStatus.LoadMoreIdle,
    val data: MutableList<Any>? = null,
) : IUiState

sealed class StarsUiEvent : IUiEvent {
    object InitData : StarsUiEvent()
    object RefreshData : StarsUiEvent()
    /**
     * Asks for the next page, as opposed to RefreshData, which reloads from the start.
     */
    object LoadData : StarsUiEvent()
    data class InitAdvUtil(val util: AdsGenerateViewUtil) : StarsUiEvent()
}

/**
 * Has no subclasses here, so the screen gets no one-shot effects.
 */
sealed class StarsUiEffect : IUiEffect
