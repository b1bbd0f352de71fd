package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A viewer taps free seat 3 of room 1001 and is refused on the way to the mic. */
public class TakeMicRefusalsTest extends LiveRoomTestBase {
    private LiveRoomActivity activity;

    private void tapSeat3(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
        }
        activity = enter(1001);
        LiveViewItemGroup seat3 = activity.findViewById(R.id.lv_item_3);
        waitFor("free seat", () -> seat3.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
        seat3.findViewById(R.id.iv_require_click).performClick();
        idle(100);
    }

    private View agreement() {
        waitFor("agreement", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("agreement");
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("agreement").getView();
    }

    @Test
    public void deniedPermissionToastsAndKeepsViewer() {
        tapSeat3(false);
        // The camera's purpose is told first; the user declines there.
        ShadowDialog.getLatestDialog().findViewById(com.baidu.duer.chatroom.commonui.R.id.tv_cancel).performClick();
        idle(100);
        assertEquals(activity.getString(R.string.chatvideo_app_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement"));
        assertNull(server.seats(1001).get(3));
    }

    @Test
    public void declinedAgreementCancelsTheMic() {
        tapSeat3(true);
        agreement().findViewById(R.id.btn_cancel).performClick();
        idle(100);
        assertEquals("已取消上麦", ShadowToast.getTextOfLatestToast());
        assertNull(server.seats(1001).get(3));
    }

    @Test
    public void seatTakenMeanwhileKeepsViewer() {
        tapSeat3(true);
        View agreement = agreement();
        server.goLive(1001, "100004", 3);
        agreement.findViewById(R.id.cb_agree).performClick();
        agreement.findViewById(R.id.btn_enter).performClick();
        waitFor("refusal", () -> "上麦失败, 稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100004", server.seats(1001).get(3));
        assertTrue(LiveRoomActivity.mIsViewer);
    }
}
