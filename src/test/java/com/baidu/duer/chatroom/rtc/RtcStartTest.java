package com.baidu.duer.chatroom.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.activity.MainActivity;
import com.baidu.duer.chatroom.rtc.service.AppRtcServiceImpl;
import com.baidu.duer.chatroom.user.UserManager;
import com.obvovik.chatroom.websocket.plugin.rtc.business.RtcSdkImpl;
import com.obvovik.chatroom.websocket.plugin.service.WebsocketService;
import com.obvovik.network.ServerEnvManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The RTC start and the kick-out: signed in, the rtc plugin logs the SDK in and the room websocket comes up. */
public class RtcStartTest extends ServerTestBase {

    @Before
    public void addCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }


    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static ChatAccount signIn() throws InterruptedException {
        UserManager.INSTANCE.login();
        IAccountService account = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        await("chat account", () -> account.getChatAccount() != null);
        await("websocket_service registered", () -> ChatRoomServiceMgr.getIns().getService(WebsocketService.SERVICE_NAME) != null);
        return account.getChatAccount();
    }

    @Test
    public void signedInStartLogsInAndConnectsTheRoomWebsocket() throws Exception {
        ChatAccount account = signIn();
        WebsocketService ws = (WebsocketService) ChatRoomServiceMgr.getIns().getService(WebsocketService.SERVICE_NAME);
        await("websocket_service connected", ws::isConnected);
        await("server sees the connection", () -> server.connected(account.userId));
        await("auth ok", () -> RtcManager.INSTANCE.getAuthStatus() != null && RtcManager.INSTANCE.getAuthStatus().success);
        // The login points the engine at the server setting; the named environment keeps its URLs.
        assertEquals("https://lbs.server.example/", ServerEnvManager.getOnlineEnv().httpUrl);
    }

    private static Dialog kickOutDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.tv_content);
            if (d.isShowing() && message != null && message.getText().toString()
                    .equals(d.getContext().getString(R.string.rtc_kick_out_dialog_message))) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void signInElsewhereShowsTheKickOutDialog() throws Exception {
        ChatAccount account = signIn();
        await("server sees the connection", () -> server.connected(account.userId));
        Robolectric.buildActivity(MainActivity.class).setup();
        server.signInElsewhere(account.userId);
        await("signed in elsewhere", RtcManager.INSTANCE::isKickedOut);
        Dialog dialog = kickOutDialog();
        assertNotNull("kick-out dialog shown", dialog);
        assertFalse(new AppRtcServiceImpl().checkNotKickOut());

        // "Sign in again": the account signs in, the SDK comes back and the next auth closes the dialog.
        dialog.findViewById(R.id.tv_confirm).performClick();
        await("kick-out dialog closed", () -> !dialog.isShowing());
        assertTrue(RtcManager.INSTANCE.getAuthStatus().success);
    }
}
