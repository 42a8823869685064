package com.at.home.ui.star.entity

data class StarBean(val id: Int? = null, val name: String? = null, val area: String? = null)

/** One page of stars and the count of all. */
data class StarsBean(val list: List<StarBean>? = null, val total: Int? = null)

/** A star's header; vodCount is set to the server's count of the star's videos. */
data class StarInfoBean(val id: Int? = null, val name: String? = null, val area: String? = null, var vodCount: Int? = null)

/** A star with the video rows shown under it. */
data class StarDetail(val info: StarInfoBean?, val vods: List<Any>)
