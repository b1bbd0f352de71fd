/*
 * Declares two Retrofit GET endpoints returning RxJava Observables: the tab list for a mode, and
 * the room list for a mode, tab id and city, all sent as query parameters.
 */
package com.baidu.chatroom.square.service;

import com.baidu.chatroom.interfaces.square.RoomResp;
import com.baidu.chatroom.interfaces.square.SquareTabResp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeApi {

    //tab列表
    @GET("rtcChatRoomHome/api/v1/tabs")
    Observable<SquareTabResp> getSquareTabs(@Query("mode") int mode);

    //房间列表
    @GET("rtcChatRoomHome/api/v1/rooms")
    Observable<RoomResp> getSquareRoomsByTabId(@Query("mode") int mode, @Query("tab_id") int tab_id,
                                               @Query("city") String city);

}
