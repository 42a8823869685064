package com.at.common.mvi

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlin.reflect.KProperty1

/** A screen's whole state. */
interface IUiState

/** Something the screen asks its view model to do. */
interface IUiEvent

/** A one-off thing the view model asks the screen to do. */
interface IUiEffect

/**
 * Collects one field of the state, each time it changes.
 */
suspend fun <S, T> StateFlow<S>.collectState(property: KProperty1<S, T>, action: suspend (T) -> Unit) {
    map { property.get(it) }.distinctUntilChanged().collect { action(it) }
}
