package com.at.member.http

import com.at.common.network.BaseResponse
import com.at.member.entity.MemberBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    /** The member tiers of one type (3: the tiers bought with gold). */
    @GET("api/member/list")
    suspend fun getList(@Query("type") type: Int): BaseResponse<List<MemberBean>>

    /** Exchanges the signed-in user's gold for the tier id. */
    @FormUrlEncoded
    @POST("api/member/exchange")
    suspend fun exchangeVip(@Field("id") id: Int): BaseResponse<Any>
}
