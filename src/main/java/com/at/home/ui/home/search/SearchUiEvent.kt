/*
 * Events sent to the search view model: initial load, refresh, next page, tag selection by
 * position, and HeartData with an optional key, tag id and id.
 */
package com.at.home.ui.home.search

import com.at.common.mvi.IUiEvent

sealed class SearchUiEvent : IUiEvent {
    data class HeartData(
        val key: String? = null,
        val tagId: Int? = null,
        val id: Int? = null,
    ) : SearchUiEvent()

    object InitLoadData : SearchUiEvent()
    object RefreshData : SearchUiEvent()
    object LoadDataMore : SearchUiEvent()
    data class Selected(val index: Int) : SearchUiEvent()
}
