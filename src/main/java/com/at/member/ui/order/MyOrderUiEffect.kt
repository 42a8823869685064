/*
 * Declares a sealed effect type for the order screen, with no subtypes.
 */
package com.at.member.ui.order

import com.at.common.mvi.IUiEffect

sealed class MyOrderUiEffect : IUiEffect
