package com.at.mine.http

import com.altemex.network.ApiFactory
import com.at.common.network.BaseResponse
import com.at.export.mine.UserBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MineApiService {
    /** Saves the signed-in user's address. */
    @FormUrlEncoded
    @POST("api/user/address")
    suspend fun saveAddress(@Field("address") address: String): BaseResponse<String>

    /** Sends a verify code to phone. */
    @FormUrlEncoded
    @POST("api/sms/send")
    suspend fun sendSms(@Field("phone") phone: String): BaseResponse<Any>

    /** Registers a user by phone and verify code; a null visit is left out. */
    @FormUrlEncoded
    @POST("api/register")
    suspend fun register(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("visit") visit: String?,
    ): BaseResponse<UserBean>

    companion object {
        fun get(): MineApiService = ApiFactory.getInstance().create(MineApiService::class.java)
    }
}
