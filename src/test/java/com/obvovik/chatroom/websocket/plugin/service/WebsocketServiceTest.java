package com.obvovik.chatroom.websocket.plugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.chatroom.interfaces.service.websocket.IWebsocketBroadcastListener;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketNotificationListener;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketService;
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
import com.baidu.duer.chatroom.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The room websocket's msg_type to data type mapping and its routing by message type. */
public class WebsocketServiceTest extends AppTestBase {

    private static Object data(String type) {
        WebSocketContent<Object> c = WebsocketService.parseContent("{\"msg_type\":\"" + type + "\",\"data\":{}}");
        return c == null ? null : c.data;
    }

    @Test
    public void everyMessageTypeGetsItsDataType() {
        Object[][] table = {
                {"enter", EnterRoomMsg.class}, {"exit", ExitRoomMsg.class}, {"live", UpperWheatMsg.class},
                {"silent", LowerWheatMsg.class}, {"kickmic", LowerWheatMsg.class}, {"besilent", AdminKickMsg.class},
                {"presentation", SetSpeakerMsg.class}, {"ping", PingMsg.class},
                {"set_stream_type", LiveControlMsg.class}, {"stream_type_change", StreamTypeChangeMsg.class},
                {"kickoutroom", KickoutRoom.class}, {"closeroom", CloseRoomMsg.class}, {"grab", GrapMsg.class},
                {"grab_timeout", GrapMsg.class}, {"kicklogin", KickLogin.class}};
        for (Object[] row : table) {
            assertEquals((String) row[0], row[1], data((String) row[0]).getClass());
        }
        WebSocketContent<Object> kick = WebsocketService.parseContent(
                "{\"msg_type\":\"kicklogin\",\"data\":{\"user_id\":\"100005\",\"reason\":\"elsewhere\"}}");
        assertEquals("kicklogin", kick.msgType);
        assertEquals("100005", ((KickLogin) kick.data).user_id);
        assertNull(data("GRAB"));
        assertNull(WebsocketService.parseContent("not json"));
    }

    @Test
    public void broadcastsAndNotificationsReachTheirListeners() {
        List<String> broadcasts = new ArrayList<>();
        List<String> notifications = new ArrayList<>();
        IWebsocketBroadcastListener b = broadcasts::add;
        IWebsocketNotificationListener n = notifications::add;
        // The registry keeps the first instance while each RTC start makes a new one: both reach the same listeners.
        WebsocketService kept = new WebsocketService();
        kept.registWebsocketMessageListener(b);
        kept.registWebsocketNotificationListener(n);
        try {
            WebsocketService live = new WebsocketService();
            String enter = "{\"msg_type\":\"enter\",\"data\":{}}";
            live.onReceiveMessage(0, enter);
            live.onReceiveMessage(IWebsocketService.MSGTYPE_BROADCAST, enter);
            live.onReceiveMessage(IWebsocketService.MSGTYPE_SVCREALTIMENOTIFICATION, "{\"type\":1}");
            assertEquals(List.of(enter), broadcasts);
            assertEquals(List.of("{\"type\":1}"), notifications);
        } finally {
            kept.unRegistWebsocketMessageListener(b);
            kept.unRegistWebsocketNotificationListener(n);
        }
    }
}
