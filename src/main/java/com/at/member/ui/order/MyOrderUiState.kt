/*
 * Holds the member tiers shown on the my order screen, an empty list until they are loaded.
 */
package com.at.member.ui.order

import com.at.common.mvi.IUiState
import com.at.member.entity.MemberBean

data class MyOrderUiState(val data: List<MemberBean> = emptyList()) : IUiState
