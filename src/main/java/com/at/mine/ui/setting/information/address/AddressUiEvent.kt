/*
 * Events AddressActivity sends: InitData carries the mode, and Address carries the trimmed text
 * entered.
 */
package com.at.mine.ui.setting.information.address

import com.at.common.mvi.IUiEvent

sealed class AddressUiEvent : IUiEvent {

    data class InitData(val style: String) : AddressUiEvent()

    data class Address(val address:String) : AddressUiEvent()

}
