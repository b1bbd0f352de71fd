/*
 * Declares the Retrofit POST for room briefs, which sends a raw request body and returns an RxJava
 * 1 Observable of JSON.
 */
package com.baidu.duer.chatroom.settings.data.repository

import com.alibaba.fastjson.JSONObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

interface HistoryRoomApi {

    @POST("/rtcChatroomMgr/api/v1/room/briefs")
    @JvmSuppressWildcards
    fun checkRoomInfo(@Body requestBody: RequestBody?): Observable<JSONObject>

}
