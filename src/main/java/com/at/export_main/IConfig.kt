/*
 * Describes the site config that the screens read, as read-only values and getters with no logic
 * of its own. An implementation is supplied from elsewhere and held as IMainService's sysConfig.
 * The Int counts size the lists, and each String slot carries ads. SearchViewModel reads
 * vodListNum as the page size of each video request.
 */
package com.at.export_main

/**
 * The site config as the screens read it: counts, switches, and each ad slot as the ads' JSON.
 */
interface IConfig {
    fun getLogoUrl(): String?
    fun getDomainUrl(): String?

    val starListNum: Int
    val starRecommendNum: Int
    val indexVideoListNum: Int
    /**
     * Sent as the limit of every video page in SearchViewModel.fetch, so it also sets how many
     * rows one load adds.
     */
    val vodListNum: Int
    val vodRecommendNum: Int
    val vodHotNum: Int
    val vodLastNum: Int
    val vodGuessNum: Int
    val vodAlbumNum: Int
    val vodStarNum: Int
    val vodCateCmdNum: Int

    val topBannerAd: String
    val indexPicAd: String
    val indexFloatAd: String
    val indexCountAd: String
    val allTopAdv: String
    val myTopAd: String
    val floatAd: String
    val countAd: String
    val whereAd: String
    val headAd: String
    val nextDownAd: String
    val menuDownAd: String
    val topThreeAd: String
    val footAd: String
    val playerUpAd: String
    val startPlayAd: String
    val pausePlayAd: String
    val playerDownAd: String

    fun getFloat(): String
    fun getTop(): String
    fun getBottom(): String
    fun getPlayerTop(): String
    fun getPlayerBottom(): String
    fun getPlayerBefore(): String
    fun getPlayerSuspend(): String
    fun getBanner(): String
    fun getSlogan(): String
    fun getHomePop(): String

    val visitor: Int
    val agent: Boolean
    val customerOpen: Boolean
    val emailOpen: Boolean
    val smsOpen: Boolean
}
