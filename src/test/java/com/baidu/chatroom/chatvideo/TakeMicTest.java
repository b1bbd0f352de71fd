package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.common.database.AppDatabaseMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TakeMicTest extends LiveRoomTestBase {

    @Test
    public void viewerTakesFreeSeatAndGoesLive() {
        takeSeat3();
        assertEquals(1001, AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao()
                .getAllHistoryList(userId, 2).get(0).room_no);
        idle(3000); // the first screenshot goes up 3 s after going live
        waitFor("screenshot uploaded", () -> server.screenshot(1001) != null);
    }

    @Test
    public void micButtonMutesTheSpeakerAtTheServer() {
        LiveRoomActivity activity = takeSeat3();
        View mic = activity.findViewById(R.id.btn_mic);
        assertEquals(View.VISIBLE, mic.getVisibility());
        mic.performClick();
        waitFor("muted at the server", () -> "a0v1".equals(server.stream(1001, userId)));
    }

    @Test
    public void leavingTheMicFreesTheSeat() {
        LiveRoomActivity activity = takeSeat3();
        activity.findViewById(R.id.btn_quit).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(com.baidu.duer.chatroom.commonui.R.id.tv_confirm).performClick();
        waitFor("seat freed", () -> server.seats(1001).get(3) == null);
        waitFor("viewer again", () -> activity.findViewById(R.id.btn_switch_room).getVisibility() == View.VISIBLE);
        assertNull(server.seats(1001).get(3));
    }
}
