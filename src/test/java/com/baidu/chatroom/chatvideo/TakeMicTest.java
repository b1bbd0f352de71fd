package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.common.database.AppDatabaseMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TakeMicTest extends LiveRoomTestBase {

    /** Room 1001 has seats 1 and 2 taken; the user taps seat 3 and agrees to the terms. */
    private LiveRoomActivity takeSeat3() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        LiveRoomActivity activity = enter(1001);
        LiveViewItemGroup seat3 = activity.findViewById(R.id.lv_item_3);
        waitFor("free seat", () -> seat3.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
        seat3.findViewById(R.id.iv_require_click).performClick();
        waitFor("agreement", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("agreement");
            return f != null && f.getView() != null;
        });
        View agreement = activity.getSupportFragmentManager().findFragmentByTag("agreement").getView();
        agreement.findViewById(R.id.cb_agree).performClick();
        agreement.findViewById(R.id.btn_enter).performClick();
        waitFor("live on seat 3", () -> userId.equals(server.seats(1001).get(3)));
        return activity;
    }

    @Test
    public void viewerTakesFreeSeatAndGoesLive() {
        takeSeat3();
        assertEquals(1001, AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao()
                .getAllHistoryList(userId, 2).get(0).room_no);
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
