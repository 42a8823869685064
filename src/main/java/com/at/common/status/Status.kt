package com.at.common.status

/** The state of a whole page. */
sealed class PageStatus {
    object Loading : PageStatus()
    object Success : PageStatus()
    object Empty : PageStatus()
    data class Error(val error: Throwable) : PageStatus()
}

/** The state of a pull refresh. */
sealed class RefreshStatus {
    object RefreshIdle : RefreshStatus()
    object RefreshLoading : RefreshStatus()
    object RefreshSuccess : RefreshStatus()
    data class RefreshFail(val error: Throwable) : RefreshStatus()
}

/** The state of loading the next page. */
sealed class LoadMoreStatus {
    object LoadMoreIdle : LoadMoreStatus()
    object LoadMoreLoading : LoadMoreStatus()
    data class LoadMoreSuccess(val hasMore: Boolean) : LoadMoreStatus()
    data class LoadMoreFail(val error: Throwable) : LoadMoreStatus()
}
