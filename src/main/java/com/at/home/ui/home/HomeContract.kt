/*
 * Holds the home screen's events and effects, plus small HomeUiState updates. Each update returns
 * a copy with only the named fields changed and leaves the rest of the state as it was.
 */
package com.at.home.ui.home

import com.at.common.mvi.IUiEffect
import com.at.common.mvi.IUiEvent
import com.at.common.status.PageStatus
import com.at.home.entity.AppVersionBean
import com.at.home.util.AdvInfoBean

sealed class HomeUiEvent : IUiEvent {
    object InitLoadData : HomeUiEvent()
    data class CheckUpdate(val versionCode: Long) : HomeUiEvent()
    object Login : HomeUiEvent()
    data class ShowNowPop(val showNow: Boolean) : HomeUiEvent()
}

sealed class HomeUiEffect : IUiEffect {
    object ShowNowPop : HomeUiEffect()

    /** The server has a newer version than the one installed. */
    data class NewVersion(val version: AppVersionBean) : HomeUiEffect()
}

val showNowPopEffect: HomeUiEffect = HomeUiEffect.ShowNowPop

/**
 * This is a getter, so every read builds a fresh copy from the state it is read on.
 */
val HomeUiState.startLoadingUpdate get() = copy(pageStatus = PageStatus.Loading)

/**
 * Also clears tabs, so no earlier tabs stay behind the empty page.
 */
val HomeUiState.emptyTabsUpdate get() = copy(pageStatus = PageStatus.Empty, tabs = emptyList())

fun HomeUiState.errorUpdate(error: Throwable) = copy(pageStatus = PageStatus.Error(error))

fun HomeUiState.popDataUpdate(popData: List<AdvInfoBean>) = copy(popData = popData)
