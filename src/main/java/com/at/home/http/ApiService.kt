/*
 * Declares the home module's server calls as Retrofit suspend functions, each returning its
 * payload inside BaseResponse. They cover categories, notices, the newest app version, device
 * login, tags, pages of videos and actors. Relative paths resolve against the base URL of the
 * Retrofit instance that creates the service.
 */
package com.at.home.http

import com.at.common.network.BaseResponse
import com.at.common.network.PageBean
import com.at.export.mine.UserBean
import com.at.home.entity.AppVersionBean
import com.at.home.entity.CategoryInfo
import com.at.home.entity.NoticeBean
import com.at.home.entity.TagBean
import com.at.home.entity.VodItemBeans
import com.at.home.ui.star.entity.StarInfoBean
import com.at.home.ui.star.entity.StarsBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    @GET("api/category")
    suspend fun getCategorized(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<List<CategoryInfo>>

    @GET("api/notice")
    suspend fun getNotices(): BaseResponse<List<NoticeBean>>

    @GET("api/version")
    suspend fun getVersion(@Query("appId") appId: String): BaseResponse<AppVersionBean>

    @FormUrlEncoded
    @POST("api/login")
    suspend fun login(@Field("deviceId") deviceId: String): BaseResponse<UserBean>

    /**
     * The id is a path segment; SearchViewModel passes the category id, or "all" when no category
     * is set.
     */
    @GET("api/tags/{id}")
    suspend fun getTags(@Path("id") id: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<TagBean>>

    /**
     * SearchViewModel builds this map from page and limit, adding keyword, tagId and categoryId
     * only when each is set.
     */
    @GET("api/vod/list")
    suspend fun getVodList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<PageBean<VodItemBeans>>

    @GET("api/actors")
    suspend fun getActors(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<StarsBean>

    @GET("api/actor/{id}")
    suspend fun getActorInfo(@Path("id") id: Int?): BaseResponse<StarInfoBean>
}
