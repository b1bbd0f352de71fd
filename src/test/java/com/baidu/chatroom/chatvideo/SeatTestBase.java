package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.user.UserManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Signed in, with the room websocket up, the user enters a room the way ChatVideoService sends it. */
abstract class SeatTestBase extends ServerTestBase {
    protected ChatAccount account;

    @Before
    public void cameras() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    protected ChatAccount signIn() throws InterruptedException {
        UserManager.INSTANCE.login();
        IAccountService service = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        await("chat account", () -> service.getChatAccount() != null);
        account = service.getChatAccount();
        await("room websocket", () -> server.connected(account.userId));
        return account;
    }

    /** Enters the room through the chat_video service and starts the activity it asks for. */
    protected LiveRoomActivity enter(int room) throws InterruptedException {
        IChatVideoService chatVideo = (IChatVideoService) ChatRoomServiceMgr.getIns().getService("chat_video");
        assertTrue(chatVideo.enterRoom(String.valueOf(room), account.userId, 1, 1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        await("in the room", () -> server.audience(room).contains(account.userId));
        await("room shown", () -> LiveRoomActivity.mIsViewer);
        return activity;
    }

    protected static View seat(LiveRoomActivity activity, int pos) {
        int[] ids = {0, R.id.lv_item_1, R.id.lv_item_2, R.id.lv_item_3, R.id.lv_item_4};
        return activity.findViewById(ids[pos]);
    }

    /** Taps the "take this seat" button of an empty seat. */
    protected static void tapFreeSeat(LiveRoomActivity activity, int pos) {
        seat(activity, pos).findViewById(R.id.iv_require_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
