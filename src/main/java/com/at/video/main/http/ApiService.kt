/*
 * Declares a suspending Retrofit GET of api/config that returns the site config wrapped in
 * BaseResponse.
 */
package com.at.video.main.http

import com.at.common.network.BaseResponse
import com.at.video.main.entity.SiteInfoBeans
import retrofit2.http.GET

interface ApiService {
    @GET("api/config")
    suspend fun getConfig(): BaseResponse<SiteInfoBeans>
}
