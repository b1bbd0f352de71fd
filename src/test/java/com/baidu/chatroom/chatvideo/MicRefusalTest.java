package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.fragment.AgreementFragment;
import com.baidu.duer.chatroom.core.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Mic refusals: the user stays a viewer and the server keeps the seat as it was. */
public class MicRefusalTest extends SeatTestBase {
    private static final String[] MIC_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private LiveRoomActivity viewerIn(int room, boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(MIC_PERMISSIONS); else shadowOf(app).denyPermissions(MIC_PERMISSIONS);
        signIn();
        return enter(room);
    }

    private static AgreementFragment agreement(LiveRoomActivity activity) {
        return (AgreementFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement");
    }

    @Test
    public void deniedPermissionKeepsAViewer() throws Exception {
        int room = server.createRoom("100002", "Refusals", 1, 1, 0);
        LiveRoomActivity activity = viewerIn(room, false);
        tapFreeSeat(activity, 1);
        for (int purpose = 0; purpose < MIC_PERMISSIONS.length; purpose++) { // camera, then microphone
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(com.baidu.duer.chatroom.commonui.R.id.tv_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().destroy(); // the user denies
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.chatvideo_app_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(agreement(activity));
        assertTrue(server.seats(room).isEmpty());
    }

    @Test
    public void agreementUnansweredDeclinesAfter16Seconds() throws Exception {
        int room = server.createRoom("100002", "Refusals", 1, 1, 0);
        LiveRoomActivity activity = viewerIn(room, true);
        tapFreeSeat(activity, 1);
        assertNotNull(agreement(activity));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNotNull("still asking after 15 s", agreement(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("declined by itself", agreement(activity));
        assertEquals("已取消上麦", ShadowToast.getTextOfLatestToast());
        assertTrue(LiveRoomActivity.mIsViewer);
        assertTrue(server.seats(room).isEmpty());
    }

    @Test
    public void seatTakenMeanwhileKeepsAViewer() throws Exception {
        int room = server.createRoom("100002", "Refusals", 1, 1, 0);
        LiveRoomActivity activity = viewerIn(room, true);
        tapFreeSeat(activity, 1);
        server.takeSeat(room, "100001", 1); // someone else is quicker while the agreement is open
        agreement(activity).getDialog().findViewById(R.id.cb_agree).performClick();
        agreement(activity).getDialog().findViewById(R.id.btn_enter).performClick();

        await("grab refused", () -> "上麦失败, 稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LiveRoomActivity.mIsViewer);
        assertEquals(Collections.singletonMap(1, "100001"), server.seats(room));
    }
}
