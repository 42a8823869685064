/*
 * Keeps a screen's state in a StateFlow seeded by providerInitialState and sends effects through a
 * buffered channel. Events go through sendEvent to handleEvent on the caller's thread; the
 * subclass changes state with setState and emits effects with setEffect.
 */
package com.at.common.mvi

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * MVI view model: the screen sends events, the view model handles them and publishes one state and
 * one-off effects.
 */
abstract class BaseAndroidViewModel<S : IUiState, E : IUiEvent, F : IUiEffect>(application: Application) :
    AndroidViewModel(application) {

    /**
     * providerInitialState runs while the base class is being built, before subclass properties
     * are set, so it must not read them.
     */
    private val _state = MutableStateFlow(this.providerInitialState())
    val state: StateFlow<S> = _state

    /**
     * receiveAsFlow gives each effect to one collector only; effects sent with no collector wait
     * in the buffer.
     */
    private val _effect = Channel<F>(Channel.BUFFERED)
    val effect: Flow<F> = _effect.receiveAsFlow()

    abstract fun providerInitialState(): S

    abstract fun handleEvent(event: E)

    fun sendEvent(event: E) = handleEvent(event)

    /**
     * update applies reduce atomically, retrying it if the state changed in the meantime.
     */
    fun setState(reduce: S.() -> S) = _state.update(reduce)

    fun setEffect(builder: () -> F) {
        // builder runs later, inside the launched coroutine, and the send is dropped once
        // viewModelScope is cancelled.
        viewModelScope.launch { _effect.send(builder()) }
    }
}
