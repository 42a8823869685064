/*
 * Declares the order screen's single event, which asks its view model to load data.
 */
package com.at.member.ui.order

import com.at.common.mvi.IUiEvent

sealed class MyOrderUiEvent : IUiEvent {
    object InitData : MyOrderUiEvent()
}
