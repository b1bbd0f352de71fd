/*
 * Implements the "chat_video" service by forwarding room, announcement, user and audience calls to
 * an IRequest, then turning the asynchronous results into cached fields, RxBus events or the
 * caller's CallBack. Announcements are cached in memory and written as JSON to SharedPreferences,
 * and the constructor reads them back. So the announcement getters can return the last known
 * values before any network reply. Announcement requests report completion only through RxBus
 * tags, and listeners read the result from the getters after the event. enterRoom separately
 * starts the live room activity and blocks repeat launches for two seconds.
 */
package com.baidu.chatroom.chatvideo.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.chatroom.chatvideo.api.ChatVideoApi;
import com.baidu.chatroom.chatvideo.api.IRequest;
import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.common.api.ApiFactory;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.common.utils.SharedPreferencesUtil;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.Announcement;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.chatvideo.LeaveRoomResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RecentAudienceResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.chatvideo.UserBean;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ChatVideoService implements IChatVideoService {
    private static final Logger LOGGER = Logger.getLogger("ChatVideoService");
    private static final String SPF_KEY_GLOBALANNOUNCEMENT = "globalAnnouncement";
    private static final String SPF_KEY_ROOMANNOUNCEMENT = "roomAnnouncement";
    private IRequest mRequest;
    private final ChatVideoApi mChatVideoApi;
    private RoomInfo mRoomInfo;
    private LeaveRoomResp mLeaveRoomMsg;
    /**
     * Maps a room number to its latest announcement. It stays null until one is restored from
     * preferences or fetched, and getRoomAnnouncement treats null as no announcement.
     */
    private HashMap<Integer, Announcement> roomAnnouncementMap;
    private Announcement globalAnnouncement;
    /**
     * Launch gate for enterRoom: it is cleared when an activity is started and set back two
     * seconds later by the handler.
     */
    private boolean isCanInRoom = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this service. So
     * construction needs a thread with a Looper, and the reset of isCanInRoom runs on that thread.
     */
    private Handler handler = new Handler();

    public ChatVideoService(IRequest request) {
        this.mRequest = request;
        mChatVideoApi = ApiFactory.create(ChatVideoApi.class);
        loadGlobalAnnouncement();
        loadRoomAnnouncement();
    }

    @Override
    public String getServiceName() {
        return "chat_video";
    }

    @Override
    public void enterRoomReq(String room, String userId, int mode, int tab_id) {
        mRequest.enterRoom(room, userId, mode, tab_id, new IRequest.CallBack<RoomInfo>() {
            @Override
            public void success(RoomInfo ins) {
                mRoomInfo = ins;
            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public void searchRoom(String room, String userId, int mode, int tab_id, CallBack<RoomInfo> callBack) {
        mRequest.enterRoom(room, userId, mode, tab_id, new IRequest.CallBack<RoomInfo>() {
            @Override
            public void success(RoomInfo ins) {
                mRoomInfo = ins;
                if (callBack != null)
                    callBack.onSuccess(ins);
            }


            @Override
            public void fail() {
                if (callBack != null)
                    callBack.onFail();
            }
        });
    }

    @Override
    public boolean enterRoom(String room, String userId, int mode, int tab_id) {

        // Throttles launches: a call at 0 s returns true and starts the activity, a call at 1 s
        // returns false, and calls after the two-second reset succeed again.
        if (!isCanInRoom) {
            return false;
        }
        isCanInRoom = false;
        Intent intent = new Intent();
        intent.setAction("com.baidu.chatroom.live_activity");
        Bundle bundle = new Bundle();
        bundle.putString("_room", room);
        bundle.putString("user_id", userId);
        bundle.putInt("_mode", mode);
        bundle.putInt("tab_id", tab_id);
        intent.putExtras(bundle);
        // Android requires this flag when an activity is started from a non-Activity context such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtil.getInstance().getContext().startActivity(intent);
        handler.postDelayed(() -> isCanInRoom = true, (long) 2 * 1000);
        return true;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    public void leaveRoomRequest(String room, String userId) {
        // The identity sent with the leave request is the current ChatAccount's userId, nickName
        // and avatar. So the account service must exist and hold an account when this is called.
        IAccountService iAccountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        ChatAccount mChatAccount = iAccountService.getChatAccount();
        mRequest.leaveRoomRequest(room, mChatAccount.userId,
                mChatAccount.nickName, mChatAccount.avatar, new IRequest.CallBack<LeaveRoomResp>() {
                    @Override
                    public void success(LeaveRoomResp ins) {
                        mLeaveRoomMsg = ins;
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    @Override
    public void globalAnnouncementReq(int mode) {
        mRequest.globalAnnouncementReq(mode, new IRequest.CallBack<Announcement>() {
            @Override
            public void success(Announcement ins) {
                // The field is set and persisted before the success event is posted, so
                // subscribers that call getGlobalAnnouncement see the new value.
                globalAnnouncement = ins;
                SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_GLOBALANNOUNCEMENT, JsonUtil.toJson(globalAnnouncement)).apply();
                RxBus.get().post("get_global_announcement_success", RxBusNull.INSTANCE);
            }

            @Override
            public void fail() {
                RxBus.get().post("get_global_announcement_fail", RxBusNull.INSTANCE);
            }
        });
    }

    @Override
    public void roomAnnouncementReq(final int room_no) {
        mRequest.roomAnnouncementReq(room_no, new IRequest.CallBack<Announcement>() {
            @Override
            public void success(Announcement ins) {
                // Each success replaces the entry for room_no and rewrites the whole map as one
                // JSON string. The stored copy therefore holds every room fetched so far plus
                // those restored at startup.
                if (roomAnnouncementMap == null) {
                    roomAnnouncementMap = new HashMap<>();
                }
                roomAnnouncementMap.put(room_no, ins);
                String json = JsonUtil.toJson(roomAnnouncementMap);
                SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_ROOMANNOUNCEMENT, json).apply();
                // The event carries no room number, so subscribers have to call
                // getRoomAnnouncement for the room they show.
                RxBus.get().post("get_room_announcement_success", RxBusNull.INSTANCE);
            }

            @Override
            public void fail() {
                RxBus.get().post("get_room_announcement_fail", RxBusNull.INSTANCE);
            }
        });
    }

    @Override
    public Announcement getGlobalAnnouncement() {
        return globalAnnouncement;
    }

    @Override
    public Announcement getRoomAnnouncement(int roomNo) {
        // Returns null both when nothing has been fetched or restored and when the room has no
        // entry.
        Announcement announcement = null;
        if (roomAnnouncementMap != null) {
            announcement = roomAnnouncementMap.get(roomNo);
        }
        return announcement;
    }

    @Override
    public void uploadScreenShot(String roomNo, byte[] screenShot) {
        mRequest.uploadScreenshotReq(roomNo, screenShot);
    }

    @Override
    public void getUsers(List<String> userIds, CallBack<List<UserBean>> callBack) {
        mRequest.getUsers(userIds, new IRequest.CallBack<List<UserBean>>() {
            @Override
            public void success(List<UserBean> ins) {
                if (callBack != null) {
                    callBack.onSuccess(ins);
                }
            }

            @Override
            public void fail() {
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    @Override
    public void getRecentAudience(String roomId, CallBack<RecentAudienceResp> callBack) {
        mRequest.getRecentAudience(roomId, new IRequest.CallBack<RecentAudienceResp>() {
            @Override
            public void success(RecentAudienceResp ins) {
                if (callBack != null) {
                    callBack.onSuccess(ins);
                }
            }

            @Override
            public void fail() {
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    private void loadGlobalAnnouncement() {
        String gAnnouncementJson = SharedPreferencesUtil.INSTANCE.getStringValue(SPF_KEY_GLOBALANNOUNCEMENT, "");
        if (!TextUtils.isEmpty(gAnnouncementJson)) {
            globalAnnouncement = JsonUtil.toObject(gAnnouncementJson, Announcement.class);
        }
    }

    private void loadRoomAnnouncement() {
        String roomAnnouncementJson = SharedPreferencesUtil.INSTANCE.getStringValue(SPF_KEY_ROOMANNOUNCEMENT, "");
        if (!TextUtils.isEmpty(roomAnnouncementJson)) {
            // The TypeToken passes the full Map<Integer, Announcement> type to the JSON parser, so
            // the values come back as Announcement objects. An empty stored string leaves the map
            // null.
            Type type = new TypeToken<Map<Integer, Announcement>>() {
            }.getType();
            roomAnnouncementMap = (HashMap) JsonUtil.toObject(roomAnnouncementJson, type);
        }
    }
}
