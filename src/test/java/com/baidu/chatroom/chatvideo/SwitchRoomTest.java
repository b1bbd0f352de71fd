package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;

import org.junit.Test;

public class SwitchRoomTest extends LiveRoomTestBase {

    @Test
    public void switchLandsInNextRoomAndFinishesThisOne() {
        LiveRoomActivity first = enter(1001);
        idle(2000); // the room-opening gate of chat_video reopens after 2 s
        first.findViewById(R.id.btn_switch_room).performClick();
        waitFor("this room finished", first::isFinishing);
        LiveRoomActivity next = startNext();
        assertEquals("1002", next.getIntent().getStringExtra(LiveRoomActivity.ROOM));
        waitFor("listening in the next room", () -> server.listening(1002, userId));
        assertFalse(server.audience(1001).contains(userId));
        assertTrue(server.audience(1002).contains(userId));
    }
}
