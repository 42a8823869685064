package com.at.home.entity

/** A video category; the home tabs are the children of the top-level ones. */
data class CategoryInfo(val id: Int? = null, val name: String? = null, val children: List<CategoryInfo>? = null)

/** The category tabs last fetched, for the screens that list categories. */
class CommonTab private constructor() {
    var mTabs: List<CategoryInfo>? = null

    companion object {
        private val instance = CommonTab()

        @JvmStatic
        fun getInstance() = instance
    }
}

data class NoticeBean(val id: Int? = null, val title: String? = null)

data class TagBean(val id: Int, val name: String? = null)

/** A video; chargingMode 2 is VIP, 3 is paid, anything else free. */
data class VodItemBeans(val id: Int? = null, val title: String? = null, val chargingMode: Int? = null)

/** The newest version of the app on the server. */
data class AppVersionBean(val versionCode: Long = 0, val versionName: String? = null, val url: String? = null)
