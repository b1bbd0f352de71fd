package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.fragment.AgreementFragment;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Take the mic (agreement, grab, countdown, RTC live) and leave it. */
public class MicTest extends SeatTestBase {

    private LiveRoomActivity takeSeat(int room, int pos) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveRoomActivity activity = enter(room);
        tapFreeSeat(activity, pos);
        AgreementFragment agreement = (AgreementFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement");
        assertNotNull("agreement shown", agreement);
        agreement.getDialog().findViewById(R.id.cb_agree).performClick();
        agreement.getDialog().findViewById(R.id.btn_enter).performClick();
        String me = account.userId;
        await("grabbed", () -> (me + "+").equals(server.seats(room).get(pos)));
        await("live at the server", () -> me.equals(server.seats(room).get(pos)));
        return activity;
    }

    @Test
    public void viewerTakesAFreeSeatAndGoesLive() throws Exception {
        signIn();
        int room = server.createRoom("100002", "Mic room", 1, 1, 0);
        LiveRoomActivity activity = takeSeat(room, 2);

        assertFalse(LiveRoomActivity.mIsViewer);
        List<HistoryModel> rows = AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao()
                .getAllHistoryList(account.userId, 2);
        assertEquals(1, rows.size());
        assertEquals(room, rows.get(0).room_no);
        // The first screenshot goes up 3 s after going live.
        await("screenshot uploaded", () -> server.hasScreenshot(room));
    }

    @Test
    public void cameraTurnedOffByTheBotMutesVideoAtTheServer() throws Exception {
        signIn();
        int room = server.createRoom("100002", "Mic room", 1, 1, 0);
        LiveRoomActivity activity = takeSeat(room, 1);
        assertEquals("a1v1", server.stream(room, 1));

        activity.onCameraStatusChanged(false); // as the bot service tells its camera listeners
        await("video off at the server", () -> "a1v0".equals(server.stream(room, 1)));
        assertTrue(((LiveViewItemGroup) seat(activity, 1)).isMuteVideoVisible());
    }

    @Test
    public void leavingTheMicFreesTheSeat() throws Exception {
        signIn();
        int room = server.createRoom("100002", "Mic room", 1, 1, 0);
        LiveRoomActivity activity = takeSeat(room, 3);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.baidu.duer.chatroom.commonui.R.id.tv_confirm).performClick();
        await("seat freed", () -> server.seats(room).isEmpty());
        await("a viewer again", () -> LiveRoomActivity.mIsViewer);
        assertTrue(server.audience(room).contains(account.userId));
        LiveViewItemGroup mine = (LiveViewItemGroup) seat(activity, 3);
        await("seat 3 free again", () -> mine.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
    }
}
