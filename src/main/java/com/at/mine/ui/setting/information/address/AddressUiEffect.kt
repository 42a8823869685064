/*
 * The single one-shot effect, telling AddressActivity to finish with RESULT_OK.
 */
package com.at.mine.ui.setting.information.address

import com.at.common.mvi.IUiEffect

sealed class AddressUiEffect : IUiEffect {
    object Finish : AddressUiEffect()
}
