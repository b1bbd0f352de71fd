/*
 * Declares a Retrofit GET whose full URL and headers come from the caller, emitting raw JSON
 * through RxJava.
 */
package com.baidu.duer.chatroom.user

import com.google.gson.JsonObject

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

import rx.Observable

interface UserApi {

    @GET
    fun getDumiUserInfo(@Url url : String, @HeaderMap headers: Map<String, String>): Observable<JsonObject>
}
