/*
 * Offers the chatroom requests as callback methods that take plain fields instead of RequestBody
 * and return no Observable. Most methods share a name with a ChatVideoApi endpoint, and their
 * result types mostly match, except that getUsers hands back a List of UserBean where the endpoint
 * returns UsersResp. uploadScreenshotReq and sendRoomWsMessage take no CallBack, so callers learn
 * nothing of their outcome. Each other method reports through CallBack, calling success with the
 * typed result or fail with nothing.
 */
package com.baidu.chatroom.chatvideo.api;

import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.service.chatvideo.Announcement;
import com.baidu.chatroom.interfaces.service.chatvideo.LeaveRoomResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RecentAudienceResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomSwitchResp;
import com.baidu.chatroom.interfaces.service.chatvideo.UserBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;

import java.util.List;

/**
 * @Description: Http/https请求方法
 */
public interface IRequest {
    /**
     * 房间进入请求
     */
    void enterRoom(String room, String userId, int mode, int tabId, CallBack<RoomInfo> callBack);

    /**
     * 房间离开请求
     */
    void leaveRoomRequest(String room, String userId, String nickname, String avatar, CallBack<LeaveRoomResp> callBack);

    /**
     * 用户详情查询
     */
    void getUsers(List<String> data, CallBack<List<UserBean>> callBack);


    /**
     * 房间详情查询
     */
    void getRoomDetail(String roomNo, String userId, CallBack<RoomInfo> callBack);


    /**
     * 最近访客列表
     *
     * @param roomNo 房间号
     */
    void getRecentAudience(String roomNo, CallBack<RecentAudienceResp> callBack);

    /**
     * 公告拉取：全局公告
     */
    void globalAnnouncementReq(int mode,CallBack<Announcement> callBack);

    /**
     * 公告拉取：房间公告
     */
    void roomAnnouncementReq(int roomNo, CallBack<Announcement> callBack);

    /**
     * 切换房间
     */
    void changeRoom(int mode, String room, String userId, int tabId, String nickname, String avatar, CallBack<RoomSwitchResp> callBack);

    /**
     * 设置是否为发言人
     */
    void setSpeaker(String room, String userId, boolean isOn, String presenterId, CallBack<ErrorCode> callBack);

    /**
     * 分享截屏到指定房间
     */
    void uploadScreenshotReq(String roomNo,byte[] bitmap);

    /**
     * 用户上麦状态上报
     */
    void reportUpperWheat(int pos, String userId, String room, int succ, CallBack<RtmpBeanX> callBack);

    /**
     * 用户下麦状态上报
     */
    void reportLowerWheat(String roomNo, String uid, int pos, CallBack<RtmpBeanX> mCallBack);
    /**
     * 管理员踢人请求
     */
    void adminKick(String room, String userId, String otherId, CallBack<RtmpBeanX> callBack);

    /**
     * 流变化事件上报
     */
    void streamTypeChange(String roomNo, String uid, int streamType, RtmpBean.Stream stream, CallBack<RtmpBeanX> mPostCallBack);

    /**
     * 抢麦位置请求
     */
    void competitiveMicReq(String room, String userId, int pos, CallBack<ErrorCode> callBack);

    /**
     * ping 的回应
     */
    void respPong(String room, String userId, int pos, CallBack<ErrorCode> callBack);


    /**
     * Takes a credential and a status code; it has no counterpart in ChatVideoApi and no callback
     * reports its result.
     */
    void sendRoomWsMessage(String credential, int status);

    /**
     * Result channel shared by every callback request here; T follows the request, for example
     * RoomInfo for enterRoom or ErrorCode for setSpeaker.
     */
    interface CallBack<T> {
        void success(T t);

        /**
         * Carries no error detail, so a caller cannot tell one failure cause from another.
         */
        void fail();
    }
}
