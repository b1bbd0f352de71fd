package com.obvovik.chatroom.websocket.plugin.service;

import com.baidu.chatroom.interfaces.service.websocket.IWebsocketBroadcastListener;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketConnectionListener;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketNotificationListener;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketService;
import com.baidu.chatroom.interfaces.service.websocket.WsNotification;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.AdminKickMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.CloseRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.EnterRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.ExitRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.GrapMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.KickLogin;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.KickoutRoom;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.LiveControlMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.LowerWheatMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.PingMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.SetSpeakerMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.StreamTypeChangeMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.UpperWheatMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.WebSocketContent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.obvovik.open.RtcConnectionListener;
import com.obvovik.open.live.RtcLiveMessageListener;
import com.obvovik.open.live.RtcLiveService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The room websocket ("websocket_service"), carried by the RTC live service. Outgoing text goes
 * through RtcLiveService.sendWsMessage. Incoming messages of type 50 go to notification listeners;
 * any other is parsed into WebSocketContent and posted on RxBus "websocketcontent", and type 40
 * also goes to broadcast listeners. The live service and the listener lists are shared by every instance, so
 * the instance kept by ChatRoomServiceMgr reaches the one built by the latest RTC start.
 */
public class WebsocketService implements IWebsocketService, RtcConnectionListener, RtcLiveMessageListener {
    private static final Logger LOGGER = Logger.getLogger("WebsocketService");
    public static final String SERVICE_NAME = "websocket_service";
    public static final String RXBUS_TAG = "websocketcontent";

    /** msg_type to the class its data is parsed into. */
    static final Map<String, Class<?>> DATA_TYPES = new HashMap<>();

    static {
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_ENTER, EnterRoomMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_EXIT, ExitRoomMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_LIVE, UpperWheatMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_SILENT, LowerWheatMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_KICKMIC, LowerWheatMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_BESILENT, AdminKickMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_PRESENTATION, SetSpeakerMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_PING, PingMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_SET_STREAM_TYPE, LiveControlMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_STREAM_TYPE_CHANGE, StreamTypeChangeMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_KICKOUTROOM, KickoutRoom.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_CLOSEROOM, CloseRoomMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_GRAP, GrapMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_GRAP_TIME_OUT, GrapMsg.class);
        DATA_TYPES.put(WebSocketContent.MSG_TYPE_KICKLOGIN, KickLogin.class);
    }

    private static final Gson GSON = new Gson();
    private static volatile RtcLiveService liveService;
    private static volatile boolean connected;
    private static final List<IWebsocketBroadcastListener> BROADCAST_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<IWebsocketNotificationListener> NOTIFICATION_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<IWebsocketConnectionListener> CONNECTION_LISTENERS = new CopyOnWriteArrayList<>();

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /** Makes this service the live service's message listener. */
    public void setRtcLiveService(RtcLiveService service) {
        liveService = service;
        if (service != null) {
            service.setMessageListener(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void sendWsMessage(int msgType, String text) {
        RtcLiveService service = liveService;
        if (service == null) {
            LOGGER.warning("sendWsMessage: no live service, dropped type " + msgType);
            return;
        }
        service.sendWsMessage(msgType, text, "");
    }

    @Override
    public void onReceiveMessage(int conversationId, String message) {
        LOGGER.info("onReceiveMessage: type=" + conversationId + ", " + message);
        if (conversationId == MSGTYPE_SVCREALTIMENOTIFICATION) {
            WsNotification notification = null;
            try {
                notification = GSON.fromJson(message, WsNotification.class);
            } catch (RuntimeException e) {
                LOGGER.warning("notification not parsed: " + e);
            }
            LOGGER.info("notification type: " + (notification == null ? null : notification.type));
            for (IWebsocketNotificationListener l : NOTIFICATION_LISTENERS) {
                l.onReceiveNotification(message);
            }
            return;
        }
        WebSocketContent<Object> content = parseContent(message);
        if (content != null) {
            RxBus.get().post(RXBUS_TAG, content);
        }
        if (conversationId == MSGTYPE_BROADCAST) {
            for (IWebsocketBroadcastListener l : BROADCAST_LISTENERS) {
                l.onReceiveMessage(message);
            }
        }
    }

    /**
     * {"msg_type": "...", "data": {...}} with data typed by msg_type; null for an unknown type or
     * text that is not such an object.
     */
    public static WebSocketContent<Object> parseContent(String message) {
        try {
            JsonElement root = JsonParser.parseString(message);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            JsonElement type = obj.get("msg_type");
            Class<?> dataType = type == null || type.isJsonNull() ? null : DATA_TYPES.get(type.getAsString());
            if (dataType == null) {
                LOGGER.warning("unknown msg_type: " + type);
                return null;
            }
            WebSocketContent<Object> content = new WebSocketContent<>();
            content.msgType = type.getAsString();
            content.data = GSON.fromJson(obj.get("data"), dataType);
            if (content.data == null) {
                return null;
            }
            return content;
        } catch (RuntimeException e) {
            LOGGER.warning("message not parsed: " + e);
            return null;
        }
    }

    @Override
    public void onConnected() {
        connected = true;
        for (IWebsocketConnectionListener l : CONNECTION_LISTENERS) {
            l.onConnected();
        }
    }

    @Override
    public void onConnecting() {
        connected = false;
        for (IWebsocketConnectionListener l : CONNECTION_LISTENERS) {
            l.onConnecting();
        }
    }

    @Override
    public void onDisconnected(String reason) {
        connected = false;
        for (IWebsocketConnectionListener l : CONNECTION_LISTENERS) {
            l.onDisconnected(reason);
        }
    }

    @Override
    public void registWebsocketMessageListener(IWebsocketBroadcastListener listener) {
        if (listener != null && !BROADCAST_LISTENERS.contains(listener)) {
            BROADCAST_LISTENERS.add(listener);
        }
    }

    @Override
    public void unRegistWebsocketMessageListener(IWebsocketBroadcastListener listener) {
        BROADCAST_LISTENERS.remove(listener);
    }

    @Override
    public void registWebsocketNotificationListener(IWebsocketNotificationListener listener) {
        if (listener != null && !NOTIFICATION_LISTENERS.contains(listener)) {
            NOTIFICATION_LISTENERS.add(listener);
        }
    }

    @Override
    public void unRegistWebsocketNotificationListener(IWebsocketNotificationListener listener) {
        NOTIFICATION_LISTENERS.remove(listener);
    }

    @Override
    public void registWebsocketConnectionListener(IWebsocketConnectionListener listener) {
        if (listener != null && !CONNECTION_LISTENERS.contains(listener)) {
            CONNECTION_LISTENERS.add(listener);
        }
    }

    @Override
    public void unRegistWebsocketConnectonListener(IWebsocketConnectionListener listener) {
        CONNECTION_LISTENERS.remove(listener);
    }
}
