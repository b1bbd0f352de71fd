package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.common.database.AppDatabaseMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TakeMicTest extends LiveRoomTestBase {

    @Test
    public void viewerTakesFreeSeatAndGoesLive() {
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
        assertEquals(1001, AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao()
                .getAllHistoryList(userId, 2).get(0).room_no);
    }
}
