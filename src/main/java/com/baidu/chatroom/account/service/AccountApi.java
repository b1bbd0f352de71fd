/*
 * Retrofit declares the account HTTP calls here as RxJava Observables, so no request is sent until
 * something subscribes. Login, location lookup and VIP info take their endpoint at call time.
 * Profile, avatar and nickname calls use fixed paths under the Retrofit base URL.
 */
package com.baidu.chatroom.account.service;

import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.service.account.RandomAvatars;
import com.baidu.chatroom.interfaces.service.account.RandomNickNames;
import com.baidu.chatroom.interfaces.service.account.SvcLbs;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface AccountApi {

    @POST
    Observable<JsonObject> login(@Url String server,
                                          @Body RequestBody body, @HeaderMap Map<String,String> headerMap);


    @POST
    Observable<SvcLbs> requestLbs(@Url String server,
                                  @Body RequestBody body);


    /**
     * This fixed relative path resolves against the base URL of whichever Retrofit instance
     * creates this interface.
     */
    @PUT("rtcChatRoomAccount/api/v1/account/profile")
    Observable<ErrorCode> setProbile(@Body RequestBody body);


    @POST
    Observable<JsonObject> getAccountVipInfo(@Url String server,
                                     @Body RequestBody body, @HeaderMap Map<String,String> headerMap);

    /**
     * The mode argument is appended as a query parameter, so mode 1 requests
     * rtcChatRoomAccount/api/v1/account/avatars?mode=1.
     */
    @GET("rtcChatRoomAccount/api/v1/account/avatars")
    Observable<RandomAvatars> getRandomAvatars(@Query("mode") int mode);

    @GET("rtcChatRoomAccount/api/v1/account/nicknames")
    Observable<RandomNickNames> getRandomNickNames(@Query("mode") int mode);
}
