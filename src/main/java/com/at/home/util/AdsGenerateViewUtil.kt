package com.at.home.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.at.common.utils.JsonUtils
import com.at.export_main.IConfig
import com.at.export_main.IMainService
import com.at.home.ui.binder.AdvBinder
import com.at.home.ui.binder.FilterBinder
import com.squareup.moshi.Types

/** One ad of the site config. */
data class AdvInfoBean(val id: Int? = null, val title: String? = null, val pic: String? = null, val url: String? = null)

/**
 * Makes list rows and the float ad from the site config's ad slots, and opens a tapped ad.
 */
class AdsGenerateViewUtil {

    fun addTopAd(list: MutableList<Any>, config: IConfig) = addAd(list, config.getTop())

    fun addFootAd(list: MutableList<Any>, config: IConfig) = addAd(list, config.getBottom())

    fun getFloatData(): List<AdvInfoBean> = parse(IMainService.mainService.sysConfig.getFloat())

    fun open(context: Context, ad: AdvInfoBean) {
        ad.url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    private fun addAd(list: MutableList<Any>, json: String) {
        parse(json).takeIf { it.isNotEmpty() }?.let { list.add(AdvBinder.AdvData(it)) }
    }

    companion object {
        private val adapter = JsonUtils.getInstance()
            .adapter<List<AdvInfoBean>>(Types.newParameterizedType(List::class.java, AdvInfoBean::class.java))

        /** The ads of the home pop. */
        fun getPopData(): List<AdvInfoBean> = parse(IMainService.mainService.sysConfig.getHomePop())

        /**
         * The rows to show: source alone when it is preSource itself (a first page), else preSource
         * followed by source; with the count of rows in it that are no content (ads, the tag row).
         */
        fun dealRealData(source: List<Any>, preSource: List<Any>?): Pair<Int, List<Any>> {
            val list = if (source === preSource || preSource == null) source else preSource + source
            return list.count { it is AdvBinder.AdvData || it is FilterBinder.FilterData } to list
        }

        /** An empty slot is the JSON string "", which holds no ads. */
        private fun parse(json: String): List<AdvInfoBean> = runCatching { adapter.fromJson(json) }.getOrNull() ?: emptyList()
    }
}
