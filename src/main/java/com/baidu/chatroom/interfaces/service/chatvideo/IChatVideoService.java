package com.baidu.chatroom.interfaces.service.chatvideo;

import com.baidu.chatroom.interfaces.service.IBaseService;

import java.util.List;

public interface IChatVideoService extends IBaseService {
    /**
     * SUCCESS is 1 and FAIL is 0, so a zero value means failure.
     */
    int SUCCESS = 1;
    int FAIL = 0;

    /**
     * enterRoomReq returns nothing, while enterRoom reports the outcome as a boolean.
     */
    void enterRoomReq(String room, String password,
                      int type, int cnameType);

    boolean enterRoom(String room, String password,
                      int type, int cnameType);

    void leaveRoomRequest(String confNo, String userId);

    void searchRoom(String room, String password, int roomType,
                    int cnameType, CallBack<RoomInfo> callBack);

    RoomInfo getRoomInfo();

    void getRecentAudience(String roomNo, CallBack<RecentAudienceResp> callBack);

    void roomAnnouncementReq(int userId);

    Announcement getRoomAnnouncement(int userId);

    void globalAnnouncementReq(int userId);

    Announcement getGlobalAnnouncement();

    void uploadScreenShot(String confNo, byte[] screenShot);

    void getUsers(List<String> userIds, CallBack<List<UserBean>> callBack);

    /**
     * Same shape as IAccountService.CallBack, but a separate type, so the two cannot be swapped.
     */
    public interface CallBack<T> {
        void onSuccess(T t);

        void onFail();
    }
}
