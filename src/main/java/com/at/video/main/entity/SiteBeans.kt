package com.at.video.main.entity

/**
 * The parts of the site config. Each ad slot holds the server's ads as they came, and leaves as
 * their JSON through the IConfig getters.
 */
data class AdvsMapBean(
    val float: Any? = null,
    val top: Any? = null,
    val bottom: Any? = null,
    val playerTop: Any? = null,
    val playerBottom: Any? = null,
    val playerBefore: Any? = null,
    val playerSuspend: Any? = null,
    val banner: Any? = null,
    val slogan: Any? = null,
    val homePop: Any? = null,
)

data class SiteBean(
    val logo: String? = null,
    val nums: NumsBean? = null,
    val info: InfoBean? = null,
    val emailOpen: Boolean? = null,
    val smsOpen: Boolean? = null,
)

data class NumsBean(
    val starListNum: Int? = null,
    val starRecommendNum: Int? = null,
    val homeNUm: Int? = null,
    val vodListNum: Int? = null,
    val vodRecommendNum: Int? = null,
    val vodHotNum: Int? = null,
    val vodLastNum: Int? = null,
    val vodGuessNum: Int? = null,
    val vodAlbumNum: Int? = null,
    val vodStarNum: Int? = null,
    val vodCateCmdNum: Int? = null,
)

data class InfoBean(val visitor: Int? = null, val agent: Boolean? = null)

/** Limits the server puts on visitors, kept as they came. */
data class LimitedConfig(val items: Map<String, Any?>? = null)

/** The statistics settings, kept as they came. */
data class Statistic(val items: Map<String, Any?>? = null)
