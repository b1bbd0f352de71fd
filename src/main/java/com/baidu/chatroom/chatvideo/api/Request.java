/*
 * Client side of the chat video room operations. Each method turns its arguments into a request
 * body, calls the matching ChatVideoApi endpoint, wraps the observable with ApiFactory.makeThread
 * and subscribes with an anonymous Subscriber. That subscriber maps onError to CallBack.fail and
 * onNext to CallBack.success, and skips both when the callback is null. Room entry, leave and
 * detail responses also drive the room's long connection through sendRoomWsMessage and broadcast
 * RxBus events for other listeners. Every method shares the single mChatVideoApi proxy and keeps
 * no other state between calls, so the class itself imposes no call order.
 */
package com.baidu.chatroom.chatvideo.api;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.chatroom.common.api.ApiFactory;
import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.Announcement;
import com.baidu.chatroom.interfaces.service.chatvideo.LeaveRoomResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RecentAudienceResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomSwitchResp;
import com.baidu.chatroom.interfaces.service.chatvideo.SpeakerReq;
import com.baidu.chatroom.interfaces.service.chatvideo.UploadScreenShotResp;
import com.baidu.chatroom.interfaces.service.chatvideo.UserBean;
import com.baidu.chatroom.interfaces.service.chatvideo.UsersResp;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketService;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.obvovik.chatroom.websocket.plugin.service.APBroadCastMsg;

import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;

/**
 * ChatVideo request
 */
public class Request implements IRequest {

    /**
     * java.util.logging output; several methods log through android.util.Log instead, so this
     * class's output is split across both.
     */
    private static final Logger LOGGER = Logger.getLogger("ChatVideoRequest");
    /**
     * One API proxy, built when the instance is constructed and reused by every request method of
     * this instance.
     */
    private final ChatVideoApi mChatVideoApi =
            ApiFactory.create(ChatVideoApi.class);

    public Request() {
    }

    /**
     * Sends room, user_id, mode and tab_id, plus the nickname and avatar of the current account
     * read from the "chat_account" service, rather than taking them as arguments as changeRoom and
     * leaveRoomRequest do.
     */
    @Override
    public void enterRoom(final String room,
                          String user_id,
                          int mode,
                          int tabId,
                          final CallBack<RoomInfo> callBack) {
        // Only JSONException is caught here. If building the body throws it, the trace is printed
        // and the callback hears nothing, neither success nor fail.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("mode", mode);
            jsonObject.put("tab_id", tabId);
            IAccountService service = (IAccountService) ChatRoomServiceMgr.getIns()
                    .getService("chat_account");
            ChatAccount chatAccount = service.getChatAccount();
            jsonObject.put("nickname", chatAccount.nickName);
            jsonObject.put("avatar", chatAccount.avatar);

            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.enterRoom(requestBody))
                    .subscribe(new Subscriber<RoomInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("LiveRoomActivity-", "onError: register long connect error e + " + e.toString());
                            // On failure, "get_chat_room_info_fail" is posted on RxBus before the
                            // callback runs, so bus listeners learn of it first.
                            RxBus.get().post("get_chat_room_info_fail", RxBusNull.INSTANCE);
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(final RoomInfo roomInfo) {

                            // The callback gets the response first; the success event and the
                            // request to open the long connection follow. A null roomInfo still
                            // reaches the callback and the bus, but skips the websocket step.
                            if (callBack != null) {
                                callBack.success(roomInfo);
                            }

                            Log.i("LiveRoomActivity-", "register long connect start");
                            RxBus.get().post("get_chat_room_info_success", RxBusNull.INSTANCE);
                            if (roomInfo != null) {
                                Log.i("LiveRoomActivity-", "register long connect send success");
                                // An empty credential makes sendRoomWsMessage return without
                                // sending, so entry still counts as successful.
                                sendRoomWsMessage(roomInfo.credential, 1);
                            }

                            JsonObject jsonObject = new JsonObject();
                            // Integer.valueOf parses the room string, so room is expected to hold
                            // digits; for example, "1024" becomes the number 1024 in the stat
                            // payload.
                            jsonObject.addProperty(CESStatData.DataKey.ROOM_NO, Integer.valueOf(room));
                            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ENTER_ROOM_SUCCESS,
                                    jsonObject);

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of enterRoom, except that the caller passes nickname and avatar directly. On success
     * it posts "leave_room_success" and asks for the long connection to be closed.
     */
    @Override
    public void leaveRoomRequest(final String room, String user_id, String nickname,
                                 String avatar, final CallBack<LeaveRoomResp> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("nickname", nickname);
            jsonObject.put("avatar", avatar);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.leaveRoomReq(requestBody))
                    .subscribe(new Subscriber<LeaveRoomResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.severe("leaveRoomRequest  error : " + e.toString());
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(LeaveRoomResp leaveRoomResp) {
                            if (callBack != null) {
                                callBack.success(leaveRoomResp);
                            }
                            // Posted for every successful response, even when leaveRoomResp is
                            // null and no close message is sent.
                            RxBus.get().post("leave_room_success", RxBusNull.INSTANCE);
                            if (leaveRoomResp != null) {
                                // 关闭长链接返回成功 （0 代表关闭，1 代表开启）
                                sendRoomWsMessage(leaveRoomResp.credential, 0);
                            }

                            JsonObject jsonObject = new JsonObject();
                            // Parses room as a number in the same way as on entry; only success is
                            // counted in the stat.
                            jsonObject.addProperty(CESStatData.DataKey.ROOM_NO, Integer.valueOf(room));
                            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_LEAVE_ROOM_SUCCESS,
                                    jsonObject);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests microphone position pos for user_id in room. The reply is an ErrorCode whose
     * isSuccessful flag, not only the transport outcome, decides success.
     */
    @Override
    public void competitiveMicReq(String room, String user_id, int pos,
                                  final CallBack<ErrorCode> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("pos", pos);

            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);

            ApiFactory.makeThread(mChatVideoApi.competitiveMicReq(requestBody))
                    .subscribe(new Subscriber<ErrorCode>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A transport failure and a server-side refusal both end in the same
                            // "competitive_mic_fail" event, so listeners cannot tell them apart.
                            RxBus.get().post("competitive_mic_fail", RxBusNull.INSTANCE);
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(ErrorCode errorCode) {
                            // The bus event is posted before the callback runs. For example, a
                            // reply with isSuccessful false posts the fail event and then calls
                            // callBack.fail().
                            if (errorCode.isSuccessful()) {
                                RxBus.get().post("competitive_mic_success", RxBusNull.INSTANCE);
                            } else {
                                RxBus.get().post("competitive_mic_fail", RxBusNull.INSTANCE);
                            }
                            if (callBack != null) {
                                if (errorCode.isSuccessful()) {
                                    callBack.success(errorCode);
                                } else {
                                    callBack.fail();
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the outcome of taking position pos, with succ sent as given. The RtmpBeanX reply
     * goes to the callback without any check of its content.
     */
    @Override
    public void reportUpperWheat(int pos, String user_id, String room, int succ,
                                 final CallBack<RtmpBeanX> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("pos", pos);
            jsonObject.put("succ", succ);

            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.reportUpperWheat(requestBody))
                    .subscribe(new Subscriber<RtmpBeanX>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(RtmpBeanX model) {
                            if (callBack != null) {
                                callBack.success(model);
                            }
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports leaving position pos. The argument order here is (room, user_id, pos), while
     * reportUpperWheat takes (pos, user_id, room).
     */
    @Override
    public void reportLowerWheat(String room, String user_id, int pos, final CallBack<RtmpBeanX> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("pos", pos);

            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.reportLowerWheat(requestBody))
                    .subscribe(new Subscriber<RtmpBeanX>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callBack != null) {
                                // The error is logged only when a callback is present; with a null
                                // callback the failure passes without a trace.
                                Log.i("LiveRoomActivity-", "onError: is " + e.toString());
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(RtmpBeanX rtmpBeanX) {
                            if (callBack != null) {
                                callBack.success(rtmpBeanX);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends room, user_id and other_id; the RtmpBeanX reply is passed to the callback untouched.
     */
    @Override
    public void adminKick(String room,
                          String user_id,
                          String other_id,
                          final CallBack<RtmpBeanX> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("other_id", other_id);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.adminKick(requestBody))
                    .subscribe(new Subscriber<RtmpBeanX>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("AdminKick", "--- error " + e.toString());
                            if (callBack != null) {
                                callBack.fail();
                            }

                        }

                        @Override
                        public void onNext(RtmpBeanX rtmpBeanX) {
                            Log.i("AdminKick", "--- success xxxxxx");
                            if (callBack != null) {
                                callBack.success(rtmpBeanX);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other requests, the body comes from a SpeakerReq serialized by Gson, so no
     * JSONException can arise and there is no try block. isOn maps to "on" or "off" in
     * presentation.switchX; for example, isOn true with presenter_id "u1" sends state "on" for
     * "u1".
     */
    @Override
    public void setSpeaker(final String room, String user_id, final boolean isOn, final String presenter_id,
                           final CallBack<ErrorCode> callBack) {
        SpeakerReq speakerReq = new SpeakerReq();
        speakerReq.room = room;
        speakerReq.user_id = user_id;

        speakerReq.presentation = new SpeakerReq.PresentationBean();
        speakerReq.presentation.presenter_id = presenter_id;

        if (isOn) {
            speakerReq.presentation.switchX = "on";
        } else {
            speakerReq.presentation.switchX = "off";
        }
        // A default Gson instance is used here, so HTML characters in the values are escaped,
        // unlike the websocket envelope built in sendRoomWsMessage.
        RequestBody requestBody = ApiFactory.makeRequestBody(new Gson().toJson(speakerReq));
        ApiFactory.makeThread(mChatVideoApi.setSpeaker(requestBody))
                .subscribe(new Subscriber<ErrorCode>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.fail();
                        }
                    }

                    @Override
                    public void onNext(ErrorCode baseProtoModel) {

                        if (callBack != null) {
                            // Success needs both a reply and a true isSuccessful; a false flag
                            // turns into callBack.fail().
                            if (baseProtoModel.isSuccessful()) {
                                callBack.success(baseProtoModel);
                            } else {
                                callBack.fail();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the new stream state for position pos as a nested "stream" object holding the a and v
     * fields of the given stream. The stream argument must be non-null, since its fields are read
     * while the body is built.
     */
    @Override
    public void streamTypeChange(String room, String user_id, int pos, RtmpBean.Stream stream,
                                 final CallBack<RtmpBeanX> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("pos", pos);
            JSONObject detailObject = new JSONObject();
            detailObject.put("a", stream.a);
            detailObject.put("v", stream.v);
            jsonObject.put("stream", detailObject);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);

            ApiFactory.makeThread(mChatVideoApi.streamTypeChange(requestBody))
                    .subscribe(new Subscriber<RtmpBeanX>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(RtmpBeanX rtmpBeanX) {
                            if (callBack != null) {
                                callBack.success(rtmpBeanX);
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers a pong for user_id at position pos; as in setSpeaker, the ErrorCode reply decides
     * success.
     */
    @Override
    public void respPong(String room, String user_id, int pos, final CallBack<ErrorCode> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("pos", pos);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.respPong(requestBody))
                    .subscribe(new Subscriber<ErrorCode>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            LOGGER.info("request pong is error " + e.toString());
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(ErrorCode errorCode) {
                            // Logged for every reply before isSuccessful is checked, so this line
                            // appears even when the callback then receives fail().
                            LOGGER.info("request pong is success ");
                            if (callBack != null) {
                                if (errorCode.isSuccessful()) {
                                    callBack.success(errorCode);
                                } else {
                                    callBack.fail();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * No JSON body is built: mode goes straight into the API call, so there is no try block and no
     * JSONException path.
     */
    @Override
    public void globalAnnouncementReq(int mode, final CallBack<Announcement> callBack) {
        ApiFactory.makeThread(mChatVideoApi.globalAnnouncementReq(mode))
                .subscribe(new Subscriber<Announcement>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.fail();
                        }
                    }

                    @Override
                    public void onNext(Announcement announcement) {
                        if (callBack != null) {
                            callBack.success(announcement);
                        }
                    }
                });

    }

    /**
     * roomNo is an int here, unlike the String room used by the other room requests, and it goes
     * straight into the API call.
     */
    @Override
    public void roomAnnouncementReq(int roomNo, final CallBack<Announcement> callBack) {
        ApiFactory.makeThread(mChatVideoApi.roomAnnouncementReq(roomNo))
                .subscribe(new Subscriber<Announcement>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.fail();
                        }
                    }

                    @Override
                    public void onNext(Announcement noticeResp) {
                        if (callBack != null) {
                            callBack.success(noticeResp);
                        }
                    }
                });
    }

    // status： 0 代表关闭，1 代表开启
    @Override
    public void sendRoomWsMessage(String credential, int status) {
        // A null or empty credential ends the call with nothing sent. This is how a response that
        // lacks a credential skips the change to the long connection.
        if (TextUtils.isEmpty(credential)) {
            return;
        }

        try {
            // Credential and status are packed into an inner JSON string. That string becomes the
            // content of an APBroadCastMsg of type 1 with a fresh random UUID as msgid, so each
            // call yields a distinct message id.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("credential", credential);
            jsonObject.put("status", status);

            APBroadCastMsg chatRoomWsEntity = new APBroadCastMsg();
            chatRoomWsEntity.type = 1;
            chatRoomWsEntity.msgid = UUID.randomUUID().toString();
            chatRoomWsEntity.content = jsonObject.toString();

            // If no "websocket_service" is registered, the message is dropped without any log
            // line.
            IWebsocketService websocketService = (IWebsocketService)
                    ChatRoomServiceMgr.getIns().getService("websocket_service");
            if (websocketService != null) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                websocketService.sendWsMessage(40, gson.toJson(chatRoomWsEntity));
            }
        } catch (Throwable e) {
            // Throwable is caught because this runs inside onNext of the entry, leave and detail
            // subscribers. Any error here is logged as a warning and never turns into an onError
            // there.
            LOGGER.warning("sendRoomWsMessage:" + e);
        }
    }

    /**
     * Null or empty uids fail at once on the calling thread, with no network call. Otherwise the
     * ids go out as a "user_ids" array in list order, duplicates included.
     */
    @Override
    public void getUsers(List<String> uids, final CallBack<List<UserBean>> callBack) {
        if (uids == null || uids.isEmpty()) {
            if (callBack != null) {
                callBack.fail();
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String userId : uids) {
                jsonArray.put(userId);
            }
            jsonObject.put("user_ids", jsonArray);
        } catch (JSONException ignored) {
        }

        RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
        ApiFactory.makeThread(mChatVideoApi.getUsers(requestBody))
                .subscribe(new Subscriber<UsersResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.fail();
                        }
                    }

                    @Override
                    public void onNext(UsersResp usersResp) {
                        if (callBack != null) {
                            // Only the users list is handed on, not the UsersResp wrapper.
                            callBack.success(usersResp.users);
                        }
                    }
                });
    }

    /**
     * Switches rooms by pairing a changeRoom request (room, user_id, mode, tab_id) with a
     * leaveRoomReq that carries the same room and user_id plus nickname and avatar.
     */
    @Override
    public void changeRoom(int mode, final String room, String user_id, int tab_id, String nickname,
                           String avatar, final CallBack<RoomSwitchResp> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", room);
            jsonObject.put("user_id", user_id);
            jsonObject.put("mode", mode);
            jsonObject.put("tab_id", tab_id);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            Observable<RoomSwitchResp> enterRoomObservable = mChatVideoApi.changeRoom(requestBody);

            JSONObject leaveJsonObject = new JSONObject();
            leaveJsonObject.put("room", room);
            leaveJsonObject.put("user_id", user_id);
            leaveJsonObject.put("nickname", nickname);
            leaveJsonObject.put("avatar", avatar);
            RequestBody requestLeaveBody = ApiFactory.makeRequestBody(leaveJsonObject);

            // Observable.zip waits for one item from each request and keeps only the
            // RoomSwitchResp. If either request errors, the combined stream errors and the
            // callback gets fail(); for example, a successful switch whose leave call fails still
            // reports failure.
            ApiFactory.makeThread(Observable.zip(enterRoomObservable, mChatVideoApi.leaveRoomReq(requestLeaveBody),
                    new Func2<RoomSwitchResp, LeaveRoomResp, RoomSwitchResp>() {
                        @Override
                        public RoomSwitchResp call(RoomSwitchResp roomSwitchResp, LeaveRoomResp leaveRoomResp) {
                            return roomSwitchResp;
                        }
                    }))
                    .subscribe(new Subscriber<RoomSwitchResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.info("MyRetrofitInterceptor found exception is " + e.toString());
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        // Unlike enterRoom and leaveRoomRequest, no RxBus event, long-connection
                        // status message or stat is sent on this path.
                        @Override
                        public void onNext(RoomSwitchResp roomSwitchResp) {
                            if (callBack != null) {
                                callBack.success(roomSwitchResp);
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload with no callback: the raw bytes are sent as an image/jpeg body with roomNo as a
     * separate argument, and the outcome is only logged.
     */
    @Override
    public void uploadScreenshotReq(String roomNo, byte[] data) {
        if (data != null && data.length > 0) {
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), data);
            ApiFactory.makeThread(mChatVideoApi.uploadScreenshotReq(roomNo, body))
                    .subscribe(new Subscriber<UploadScreenShotResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.info("uploadScreenshotReq error  " + e.toString());
                        }

                        @Override
                        public void onNext(UploadScreenShotResp model) {
                            if (model != null) {
                                LOGGER.info("uploadScreenshotReq Success url = " + model.url);
                            }
                        }
                    });
        } else {
            // Null or zero-length data sends nothing; the only trace is this log line.
            LOGGER.info("uploadScreenshotReq data null");
        }
    }

    /**
     * Fetches room info for room and user_id and, like enterRoom, opens the long connection on
     * success. It posts the same info success and fail events, so bus listeners cannot tell which
     * call produced them, and it reports no stat.
     */
    @Override
    public void getRoomDetail(final String roomNum, String user_id, final CallBack<RoomInfo> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", roomNum);
            jsonObject.put("user_id", user_id);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.getRoomDetail(requestBody))
                    .subscribe(new Subscriber<RoomInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("LiveRoomActivity-", "onError: getRoomDetail error e + " + e.toString());
                            RxBus.get().post("get_chat_room_info_fail", RxBusNull.INSTANCE);
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(final RoomInfo roomInfo) {

                            if (callBack != null) {
                                callBack.success(roomInfo);
                            }

                            Log.i("LiveRoomActivity-", "getRoomDetail start");
                            RxBus.get().post("get_chat_room_info_success", RxBusNull.INSTANCE);
                            if (roomInfo != null) {
                                Log.i("LiveRoomActivity-", "getRoomDetail send success");
                                sendRoomWsMessage(roomInfo.credential, 1);
                            }
                        }
                    });
        } catch (JSONException e) {
            // Here a JSONException is logged through LOGGER rather than printed, and the callback
            // is still not called.
            LOGGER.info("getRoomDetail error:" + e);
        }
    }

    @Override
    public void getRecentAudience(String roomNo, final CallBack<RecentAudienceResp> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body uses the key "room_no", not the "room" key the other requests send.
            jsonObject.put("room_no", roomNo);
            RequestBody requestBody = ApiFactory.makeRequestBody(jsonObject);
            ApiFactory.makeThread(mChatVideoApi.getRecentAudience(requestBody))
                    .subscribe(new Subscriber<RecentAudienceResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("LiveRoomActivity-", "onError: getRecentAudience error e + " + e.toString());
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onNext(RecentAudienceResp model) {

                            if (callBack != null) {
                                callBack.success(model);
                            }
                            // The whole reply is serialized with JsonUtil for this log only after
                            // the callback has already run.
                            Log.i("LiveRoomActivity-", "audienceResp send success:=" + JsonUtil.toJson(model));
                        }
                    });
        } catch (JSONException e) {
            LOGGER.info("getRecentAudience error:" + e);
        }
    }

}
