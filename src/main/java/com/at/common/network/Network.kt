package com.at.common.network

/** One page of a list: its rows and the count of all rows. */
data class PageBean<T>(val list: List<T>? = null, val total: Int = 0)

/** The envelope of every API answer. */
data class BaseResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {
    fun success(): Boolean = code == 200
}
