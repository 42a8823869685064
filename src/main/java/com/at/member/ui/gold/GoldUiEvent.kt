/*
 * Lists the actions a gold-screen view model receives: initial load, refresh, paging, and an
 * exchange carrying the chosen MemberBean.
 */
package com.at.member.ui.gold

import com.at.common.mvi.IUiEvent
import com.at.member.entity.MemberBean

sealed class GoldUiEvent : IUiEvent {
    object InitData : GoldUiEvent()
    object RefreshData : GoldUiEvent()
    object LoadMoreData : GoldUiEvent()
    data class Exchange(val member: MemberBean) : GoldUiEvent()
}
