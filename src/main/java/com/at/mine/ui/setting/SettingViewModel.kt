package com.at.mine.ui.setting

import android.app.Application
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.mvi.IUiEffect
import com.at.common.mvi.IUiEvent
import com.at.common.mvi.IUiState

object SettingUiState : IUiState

sealed class SettingUiEvent : IUiEvent {
    object InitData : SettingUiEvent()
}

/** The settings screen's view model: its pages read the signed-in user themselves, so it loads nothing. */
class SettingViewModel(application: Application) :
    BaseAndroidViewModel<SettingUiState, SettingUiEvent, IUiEffect>(application) {

    override fun providerInitialState() = SettingUiState

    override fun handleEvent(event: SettingUiEvent) {
        when (event) {
            SettingUiEvent.InitData -> Unit
        }
    }
}
