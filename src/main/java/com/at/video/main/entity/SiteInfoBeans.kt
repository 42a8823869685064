/*
 * Adapts a Moshi-parsed site configuration payload to the IConfig interface, so callers read
 * config through one object. Every count property reads its field from siteConfig.nums on each
 * access and passes it through getLimit, which substitutes a shared default for missing or
 * non-positive values. Each ad getter re-serializes the matching entry of ads to JSON text with a
 * Moshi adapter for Any, falling back to an empty string when the entry is absent. Flags and
 * visitor fall back to fixed defaults whenever siteConfig, its info block or the raw key is
 * missing.
 */
package com.at.video.main.entity

import com.at.common.utils.JsonUtils
import com.at.export_main.IConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 配置信息
 */
@JsonClass(generateAdapter = true)
data class SiteInfoBeans(
    val ads: AdvsMapBean?,
    val siteConfig: SiteBean?,
    val host: String?,
    val limited: LimitedConfig?,
    @Json(name = "customerOpen") val rawCustomerOpen: Boolean? = null,
    val statistic: Statistic? = null
) : IConfig {
    /**
     * Null whenever siteConfig or its logo is absent.
     */
    override fun getLogoUrl(): String? {
        return siteConfig?.logo
    }

    /**
     * Each count getter recomputes on every access with no caching: siteConfig?.nums yields null
     * when either level is missing, and getLimit turns that null into the default, so a
     * starListNum of 0 or absent reads as 10 while 24 reads as 24.
     */
    override val starListNum: Int
        get() = getLimit(siteConfig?.nums?.starListNum)
    override val starRecommendNum: Int
        get() = getLimit(siteConfig?.nums?.starRecommendNum)
    /**
     * Unlike its neighbours, indexVideoListNum is backed by the differently named field homeNUm.
     */
    override val indexVideoListNum: Int
        get() = getLimit(siteConfig?.nums?.homeNUm)
    override val vodListNum: Int
        get() = getLimit(siteConfig?.nums?.vodListNum)
    override val vodRecommendNum: Int
        get() = getLimit(siteConfig?.nums?.vodRecommendNum)
    override val vodHotNum: Int
        get() = getLimit(siteConfig?.nums?.vodHotNum)
    override val vodLastNum: Int
        get() = getLimit(siteConfig?.nums?.vodLastNum)
    override val vodGuessNum: Int
        get() = getLimit(siteConfig?.nums?.vodGuessNum)
    override val vodAlbumNum: Int
        get() = getLimit(siteConfig?.nums?.vodAlbumNum)
    override val vodStarNum: Int
        get() = getLimit(siteConfig?.nums?.vodStarNum)
    override val vodCateCmdNum: Int
        get() = getLimit(siteConfig?.nums?.vodCateCmdNum)

    override val topBannerAd: String
        get() = TODO("Not yet implemented")
    override val indexPicAd: String
        get() = TODO("Not yet implemented")
    override val indexFloatAd: String
        get() = TODO("Not yet implemented")
    override val indexCountAd: String
        get() = TODO("Not yet implemented")
    override val allTopAdv: String
        get() = TODO("Not yet implemented")
    override val myTopAd: String
        get() = TODO("Not yet implemented")
    override val floatAd: String
        get() = TODO("Not yet implemented")
    override val countAd: String
        get() = TODO("Not yet implemented")
    override val whereAd: String
        get() = TODO("Not yet implemented")
    override val headAd: String
        get() = TODO("Not yet implemented")
    override val nextDownAd: String
        get() = TODO("Not yet implemented")
    override val menuDownAd: String
        get() = TODO("Not yet implemented")
    override val topThreeAd: String
        get() = TODO("Not yet implemented")
    override val footAd: String
        get() = TODO("Not yet implemented")
    override val playerUpAd: String
        get() = TODO("Not yet implemented")
    override val startPlayAd: String
        get() = TODO("Not yet implemented")
    override val pausePlayAd: String
        get() = TODO("Not yet implemented")
    override val playerDownAd: String
        get() = TODO("Not yet implemented")

    /**
     * Each of these getters builds a Moshi adapter for Any and serializes the matching ads entry,
     * so nested maps or lists come back as JSON text; when ads or the entry is null it serializes
     * an empty string instead, so the result is never null.
     */
    override fun getFloat(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.float ?: "")
    }

    override fun getTop(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.top ?: "")
    }

    override fun getBottom(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.bottom ?: "")
    }

    override fun getPlayerTop(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.playerTop ?: "")
    }

    override fun getPlayerBottom(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.playerBottom ?: "")
    }

    override fun getPlayerBefore(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.playerBefore ?: "")
    }

    override fun getPlayerSuspend(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.playerSuspend ?: "")
    }

    override fun getBanner(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.banner ?: "")
    }

    override fun getSlogan(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.slogan ?: "")
    }

    override fun getHomePop(): String {
        return JsonUtils.getInstance().adapter(Any::class.java).toJson( ads?.homePop ?: "")
    }

    /**
     * Falls back to 2 when siteConfig or its info block is missing.
     */
    override val visitor: Int
        get() = siteConfig?.info?.visitor ?: 2
    /**
     * Any missing level reads as false.
     */
    override val agent: Boolean
        get() = siteConfig?.info?.agent ?: false

    /**
     * The raw value comes from the JSON key "customerOpen" via rawCustomerOpen, because this
     * interface property already takes that name. A missing key reads as false.
     */
    override val customerOpen: Boolean
        get() = rawCustomerOpen ?: false

    /**
     * emailOpen and smsOpen read directly from siteConfig, not its info block, and default to
     * false when missing.
     */
    override val emailOpen: Boolean
        get() = siteConfig?.emailOpen ?: false
    override val smsOpen: Boolean
        get() = siteConfig?.smsOpen ?: false

    // Missing or non-positive counts fall back to the default
    private fun getLimit(limit : Int?): Int {
         // Values below 1 count as unset: null, 0 or -3 all give the default of 10, while 1 is
         // kept as 1.
         return if(limit == null || limit < 1){
            DefaultNum.defaultNum
        } else {
             limit
         }
    }

    /**
     * Returns the top-level host field unchanged; null when the payload lacks it.
     */
    override fun getDomainUrl(): String? {
        return host
    }

    /**
     * Prints rawCustomerOpen under the JSON key name customerOpen, not the derived
     * property.
     */
    override fun toString(): String {
        return "SiteInfoBeans(ads=" + ads + ", siteConfig=" + siteConfig + ", host=" + host + ", limited=" + limited +
                ", customerOpen=" + rawCustomerOpen + ", statistic=" + statistic + ")"
    }

    /**
     * The single fallback used by getLimit for every count property, so changing it changes all of
     * them at once.
     */
    object DefaultNum {
        const val defaultNum = 10
    }
}
