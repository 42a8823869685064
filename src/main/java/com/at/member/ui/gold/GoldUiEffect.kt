/*
 * Declares a sealed set of one-off effects for the gold screen, with no subtypes defined.
 */
package com.at.member.ui.gold

import com.at.common.mvi.IUiEffect

sealed class GoldUiEffect : IUiEffect {

}
