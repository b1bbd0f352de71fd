/*
 * Video room contract: entering, searching and leaving rooms, fetching recent audience and user
 * details, requesting and reading room and global announcements, and uploading screenshots. Some
 * features come as a void request method paired with a getter, such as roomAnnouncementReq and
 * getRoomAnnouncement. Others deliver results through CallBack's onSuccess or onFail.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.baidu.chatroom.interfaces.service.IBaseService;

import java.util.List;

public interface IChatVideoService extends IBaseService {
    int SUCCESS = 1;
    int FAIL = 0;

    /**
     * Same arguments as enterRoom, but this form returns nothing, while enterRoom returns a
     * boolean.
     */
    void enterRoomReq(String room, String userId,
                      int mode, int tabId);

    boolean enterRoom(String room, String userId,
                      int mode, int tabId);

    void leaveRoomRequest(String room, String userId);

    void searchRoom(String room, String userId, int mode,
                    int tabId, CallBack<RoomInfo> callBack);

    RoomInfo getRoomInfo();

    void getRecentAudience(String roomNo, CallBack<RecentAudienceResp> callBack);

    /**
     * The room number is an int here, but getRecentAudience and uploadScreenShot take it as a
     * String, so callers must convert between the two.
     */
    void roomAnnouncementReq(int roomNo);

    Announcement getRoomAnnouncement(int roomNo);

    void globalAnnouncementReq(int mode);

    Announcement getGlobalAnnouncement();

    void uploadScreenShot(String roomNo, byte[] screenShot);

    void getUsers(List<String> userIds, CallBack<List<UserBean>> callBack);

    public interface CallBack<T> {
        void onSuccess(T t);

        void onFail();
    }
}
