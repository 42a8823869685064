/*
 * Screen state for the address view model, holding only a message that defaults to empty.
 */
package com.at.mine.ui.setting.information.address

import com.at.common.mvi.IUiState

data class AddressUiState(
    val msg: String = ""
) : IUiState
