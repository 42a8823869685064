/*
 * An immutable snapshot of home screen state. It starts as Loading with no tabs, notices or pop
 * data; HomeFragment reads tabs and popData from it.
 */
package com.at.home.ui.home

import com.at.common.mvi.IUiState
import com.at.common.status.PageStatus
import com.at.home.entity.CategoryInfo
import com.at.home.entity.NoticeBean
import com.at.home.util.AdvInfoBean

data class HomeUiState(
    val pageStatus: PageStatus = PageStatus.Loading,
    val tabs: List<CategoryInfo>? = null,
    val notices: List<NoticeBean>? = null,
    val popData: List<AdvInfoBean>? = null
) : IUiState
