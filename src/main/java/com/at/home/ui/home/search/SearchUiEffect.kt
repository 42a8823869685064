/*
 * Root type for one-off effects of the search screen, as an IUiEffect.
 */
package com.at.home.ui.home.search

import com.at.common.mvi.IUiEffect

sealed class SearchUiEffect : IUiEffect
