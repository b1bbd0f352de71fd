package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LeaveRoomTest extends LiveRoomTestBase {

    @Test
    public void quitConfirmedExitsAtServerAndFinishes() {
        LiveRoomActivity activity = enter(1002);
        activity.findViewById(R.id.btn_quit).performClick();
        idle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.baidu.duer.chatroom.commonui.R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
        waitFor("exit at the server", () -> !server.audience(1002).contains(userId));
        waitFor("long connection closed", () -> !server.listening(1002, userId));
        assertFalse(server.audience(1002).contains(userId));
    }
}
