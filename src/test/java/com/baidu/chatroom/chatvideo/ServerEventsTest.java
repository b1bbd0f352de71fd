package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.obvovik.chatroom.websocket.plugin.service.WebsocketService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What the room's server events do to the screen, each pushed over the websocket. */
public class ServerEventsTest extends LiveRoomTestBase {

    @Test
    public void pingIsAnsweredWithPong() {
        enter(1001);
        server.ping(1001);
        waitFor("pong with no seat", () -> Integer.valueOf(0).equals(server.lastPong(1001, userId)));
    }

    @Test
    public void kickedOffTheMicBecomesViewer() {
        LiveRoomActivity activity = takeSeat3();
        server.kickMic(1001, userId);
        waitFor("viewer again", () -> LiveRoomActivity.mIsViewer
                && activity.findViewById(R.id.btn_switch_room).getVisibility() == View.VISIBLE);
        assertNull(server.seats(1001).get(3));
    }

    @Test
    public void kickedOutClosesTheRoom() {
        LiveRoomActivity activity = enter(1002);
        server.kickOutRoom(1002, userId);
        waitFor("room closed on kick-out", activity::isFinishing);
    }

    @Test
    public void roomClosedClosesTheRoom() {
        int room = server.createRoom("100001", "Closing soon", 1, 1, 0);
        LiveRoomActivity activity = enter(room);
        server.closeRoom(room);
        waitFor("room closed", activity::isFinishing);
    }

    @Test
    public void messageForAnotherRoomIsIgnored() {
        LiveRoomActivity activity = enter(1003);
        LiveViewItemGroup seat1 = activity.findViewById(R.id.lv_item_1);
        waitFor("seats playing", seat1::isRtmpVisible);
        // Room 1001's seats all empty, as the engine hands a frame to the app's websocket service.
        WebsocketService websocket = (WebsocketService) ChatRoomServiceMgr.getIns().getService("websocket_service");
        websocket.onReceiveMessage(0, "{\"msg_type\":\"silent\",\"data\":{\"room\":\"1001\",\"rtmp\":{\"ts\":999999,\"rtmp\":[]}}}");
        idle(500);
        assertTrue(seat1.isRtmpVisible());
    }

    @Test
    public void hostMakingTheUserPresenterSaysSo() {
        enter(1001);
        WebsocketService websocket = (WebsocketService) ChatRoomServiceMgr.getIns().getService("websocket_service");
        websocket.onReceiveMessage(0, "{\"msg_type\":\"presentation\",\"data\":{\"room\":\"1001\",\"user_id\":\"100001\","
                + "\"presenter_id\":\"" + userId + "\",\"switch\":\"on\"}}");
        idle(500);
        assertEquals("房主将您切换为演讲者", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seatSnapshotsWithOddEntriesStillUpdateTheOtherSeats() {
        LiveRoomActivity activity = enter(1002);
        LiveViewItemGroup seat3 = activity.findViewById(R.id.lv_item_3);
        assertFalse(seat3.isRtmpVisible());
        WebsocketService websocket = (WebsocketService) ChatRoomServiceMgr.getIns().getService("websocket_service");
        // Seat 1 live with no address yet, an entry with no seat, then seat 3 live.
        websocket.onReceiveMessage(0, "{\"msg_type\":\"silent\",\"data\":{\"room\":\"1002\",\"rtmp\":{\"ts\":999998,\"rtmp\":["
                + "{\"user_id\":\"100001\",\"pos\":1,\"status\":1,\"addr\":\"\",\"stream\":{\"a\":1,\"v\":1}},"
                + "{\"user_id\":\"100002\",\"status\":1,\"addr\":\"rtmp://127.0.0.1:1935/live/x\",\"stream\":{\"a\":1,\"v\":1}},"
                + "{\"user_id\":\"100005\",\"pos\":3,\"status\":1,\"addr\":\"rtmp://127.0.0.1:1935/live/y\",\"stream\":{\"a\":1,\"v\":1}}]}}}");
        waitFor("seat 3 plays", seat3::isRtmpVisible);
        // The next snapshot drops them all.
        websocket.onReceiveMessage(0, "{\"msg_type\":\"silent\",\"data\":{\"room\":\"1002\",\"rtmp\":{\"ts\":999999,\"rtmp\":[]}}}");
        idle(500);
        assertFalse(seat3.isRtmpVisible());
    }
}
