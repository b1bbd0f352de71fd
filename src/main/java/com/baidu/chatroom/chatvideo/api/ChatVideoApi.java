/*
 * Declares the chatroom HTTP endpoints as Retrofit methods that each return an rx Observable, so a
 * request is made only when a caller subscribes. Most calls POST a caller-built okhttp RequestBody
 * and get back a typed response such as RoomInfo, RtmpBeanX or ErrorCode. The two announcement
 * calls are GETs that send a single query parameter, mode or room_no. uploadScreenshotReq puts the
 * room number into the URL path and posts the image as the body. Every path starts with a slash,
 * so Retrofit resolves it against the host of the base URL and drops any path the base URL
 * carries. The paths go to several services: room manager, account, announcement, checker and
 * upload.
 */
package com.baidu.chatroom.chatvideo.api;

import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.service.chatvideo.Announcement;
import com.baidu.chatroom.interfaces.service.chatvideo.LeaveRoomResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RecentAudienceResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomSwitchResp;
import com.baidu.chatroom.interfaces.service.chatvideo.UploadScreenShotResp;
import com.baidu.chatroom.interfaces.service.chatvideo.UsersResp;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @Description: Http/https请求
 */
public interface ChatVideoApi {

    /**
     * 房间进入
     *
     * @return RoomInfo
     */
    @POST("/rtcChatroomMgr/api/v1/room/enter")
    Observable<RoomInfo> enterRoom(@Body RequestBody requestBody);

    /**
     * 房间离开
     *
     * @return LeaveRoomResp
     */
    @POST("/rtcChatroomMgr/api/v1/room/exit")
    Observable<LeaveRoomResp> leaveRoomReq(@Body RequestBody requestBody);

    /**
     * 用户上麦状态上报
     *
     * @return RtmpBeanX
     */
    @POST("/rtcChatroomMgr/api/v1/room/event/live")
    Observable<RtmpBeanX> reportUpperWheat(@Body RequestBody requestBody);

    /**
     * 用户下麦状态上报
     *
     * @return RtmpBeanX
     */
    @POST("/rtcChatroomMgr/api/v1/room/event/silent")
    Observable<RtmpBeanX> reportLowerWheat(@Body RequestBody requestBody);

    /**
     * 管理踢人
     *
     * @return RtmpBeanX
     */
    @POST("/rtcChatroomMgr/api/v1/room/besilent")
    Observable<RtmpBeanX> adminKick(@Body RequestBody requestBody);

    /**
     * 流变化事件上报
     *
     * @return RtmpBeanX
     */
    @POST("/rtcChatroomMgr/api/v1/room/event/stream_type_change")
    Observable<RtmpBeanX> streamTypeChange(@Body RequestBody requestBody);

    /**
     * 抢麦请求
     *
     * @return ErrorCode
     */
    @POST("/rtcChatroomMgr/api/v1/room/grab")
    Observable<ErrorCode> competitiveMicReq(@Body RequestBody requestBody);

    /**
     * 用户详情查询
     *
     * @return UsersResp
     */
    @POST("/rtcChatRoomAccount/api/v1/account/users")
    Observable<UsersResp> getUsers(@Body RequestBody requestBody);


    /**
     * 房间详情查询
     *
     * @return RoomInfo
     */
    @POST("/rtcChatroomMgr/api/v1/room/detail")
    Observable<RoomInfo> getRoomDetail(@Body RequestBody requestBody);

    /**
     * 公告拉取：全局公告
     *
     * @param mode 公告类型
     */
    @GET("/rtcChatroomMgr/api/v1/room/announcement")
    Observable<Announcement> globalAnnouncementReq(@Query("mode") int mode);

    /**
     * 公告拉取：房间公告
     *
     * @param roomNo 房间号
     */
    @GET("/rtcChatRoomAnnouncement/api/v1/announcement")
    Observable<Announcement> roomAnnouncementReq(@Query("room_no") int roomNo);

    /**
     * Answers a server ping through the checker service instead of the room manager, and gets back
     * an ErrorCode, as the grab and presentation calls do.
     */
    @POST("/rtcChatroomChecker/api/v1/room/pong")
    Observable<ErrorCode> respPong(@Body RequestBody requestBody);

    /**
     * 切换房间
     *
     * @return RoomSwitchResp
     */
    @POST("/rtcChatroomMgr/api/v1/room/next")
    Observable<RoomSwitchResp> changeRoom(@Body RequestBody requestBody);

    /**
     * 设置是否为发言人
     *
     * @return ErrorCode
     */
    @POST("/rtcChatroomMgr/api/v1/room/presentation")
    Observable<ErrorCode> setSpeaker(@Body RequestBody requestBody);

    /**
     * 分享截屏到指定房间
     *
     * @return UploadScreenShotResp
     */
    @POST("/rtcChatRoomUpload/api/v1/upload/room/{room_no}/screenshot")
    Observable<UploadScreenShotResp> uploadScreenshotReq(@Path("room_no") String roomNo, @Body RequestBody body);

    /**
     * 最近访客列表
     *
     * @return RecentAudienceResp
     */
    @POST("/rtcChatroomMgr/api/v1/room/recent_audience")
    Observable<RecentAudienceResp> getRecentAudience(@Body RequestBody body);
}
