/*
 * Declares the Retrofit endpoints of the account service, each returning an RxJava Observable.
 * Profile and config use fixed paths, while LBS, VIP info and login take a full URL at call time,
 * and the last two also take per-call headers.
 */
package com.baidu.duer.chatroom.account.service

import com.baidu.chatroom.interfaces.base.ErrorCode
import com.baidu.chatroom.interfaces.service.account.AccountConfig
import com.baidu.chatroom.interfaces.service.account.SvcLbs
import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url
import rx.Observable

interface AppAccountApi {

    @POST
    fun requestLbs(@Url url: String, @Body requestBody: RequestBody): Observable<SvcLbs>

    @PUT("rtcChatRoomAccount/api/v1/account/profile")
    fun setProfile(@Body requestBody: RequestBody): Observable<ErrorCode>

    /**
     * The leading slash makes this path resolve from the host root, unlike the profile path above,
     * which resolves relative to the base URL's path.
     */
    @GET("/rtcChatRoomAccount/api/v1/config")
    fun getConfig(): Observable<AccountConfig>

    @POST
    fun getAccountVipInfo(
            @Url url: String,
            @Body requestBody: RequestBody,
            @HeaderMap headers: Map<String, String>): Observable<JsonObject>

    @POST
    fun login(
            @Url url: String,
            @Body requestBody: RequestBody,
            @HeaderMap headers: Map<String, String>): Observable<JsonObject>
}
