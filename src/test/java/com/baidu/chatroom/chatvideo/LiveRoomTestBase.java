package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.util.ArrayList;
import java.util.List;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Signs the app in against the stand-in, waits for the room websocket, and enters rooms the app's way. */
public abstract class LiveRoomTestBase extends ServerTestBase {
    protected String userId;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<Integer> entered = new ArrayList<>();

    @After
    public void releaseApp() throws Exception {
        // The next test's user finds the rooms and seats as the class began.
        for (int room : entered) {
            if (server.audience(room).contains(userId)) {
                server.exitAs(room, userId);
            }
        }
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Before
    public void signIn() {
        UserManager.INSTANCE.login();
        IAccountService accounts = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        waitFor("chat account", () -> accounts.getChatAccount() != null);
        ChatAccount account = accounts.getChatAccount();
        userId = account.userId;
        waitFor("room websocket", () -> server.connected(userId));
    }

    /** Opens a room as the room list does (chat_video enterRoom) and waits until it listens at the server. */
    protected LiveRoomActivity enter(int room) {
        IChatVideoService video = (IChatVideoService) ChatRoomServiceMgr.getIns().getService("chat_video");
        assertTrue(video.enterRoom(String.valueOf(room), userId, 1, 0));
        entered.add(room);
        LiveRoomActivity activity = startNext();
        waitFor("listening in " + room, () -> server.listening(room, userId));
        return activity;
    }

    /** Room 1001 has seats 1 and 2 taken; the user taps seat 3 and agrees to the terms. */
    protected LiveRoomActivity takeSeat3() {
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

    /** Builds the activity the last started intent resolves to through the manifest. */
    protected LiveRoomActivity startNext() {
        Intent intent = nextStarted(LiveRoomActivity.class.getName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            return (LiveRoomActivity) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next started intent that resolves, through the manifest, to the named activity (others, such as the main screen after sign-in, are passed over). */
    protected static Intent nextStarted(String activityClass) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info != null && activityClass.equals(info.activityInfo.name)) {
                return intent;
            }
        }
        throw new AssertionError("no start of " + activityClass);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run while background calls answer, for at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
