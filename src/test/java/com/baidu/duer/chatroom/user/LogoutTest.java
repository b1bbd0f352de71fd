package com.baidu.duer.chatroom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.duer.chatroom.R;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.activity.LoginProtocolActivity;
import com.baidu.duer.chatroom.service.ServiceNames;
import com.baidu.duer.chatroom.service.account.AppAccountService;
import com.baidu.duer.chatroom.service.user.BdussExpiredEvent;
import com.baidu.duer.chatroom.settings.SettingActivity;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;
import com.obvovik.open.RtcGlobalConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Logout from the settings and the session-expiry dialog, both back to the agreement screen. */
public class LogoutTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();


    private List<Dialog> expiryDialogs() {
        String title = app.getString(R.string.app_bduss_expired_dialog_title);
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView titleView = dialog.findViewById(R.id.tv_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signed in and agreed, with the chat account signed in at the server. */
    private AppAccountService signIn() throws InterruptedException {
        SharedPreferencesUtil.put(app, "key_user_protocol_agreed", true);
        UserManager.INSTANCE.login();
        shadowOf(Looper.getMainLooper()).idle();
        AppAccountService account = (AppAccountService) ChatRoomServiceMgr.getIns().getService(ServiceNames.CHAT_ACCOUNT);
        await(() -> account.getChatAccount() != null);
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        return account;
    }

    private void assertBackAtAgreement() {
        assertFalse(UserManager.INSTANCE.isLogin());
        assertFalse(SharedPreferencesUtil.get(app, "key_user_protocol_agreed", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginProtocolActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutConfirmSignsOutToAgreementScreen() throws Exception {
        AppAccountService account = signIn();
        await(() -> RtcGlobalConfig.getAppId() != null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.settings_setting_logout_dialog_title),
                ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertBackAtAgreement();
        assertEquals(app.getString(R.string.user_logout_success), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertNull(account.getChatAccount());
        assertEquals("", SharedPreferencesUtil.get(app, "key_chat_account", ""));
        await(() -> RtcGlobalConfig.getAppId() == null);
    }

    @Test
    public void expiryDialogShowsOnceAndConfirmSignsOutSilently() throws Exception {
        signIn();
        SettingActivity top = Robolectric.buildActivity(SettingActivity.class).setup().get();

        EventBus.getDefault().post(new BdussExpiredEvent("test"));
        EventBus.getDefault().post(new BdussExpiredEvent("test"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, expiryDialogs().size());
        Dialog dialog = expiryDialogs().get(0);
        assertTrue(dialog.isShowing());
        assertSame(top, dialog.getOwnerActivity());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertBackAtAgreement();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void expiryDialogSkipsAgreementScreenAndWaitsOutAFinishingScreen() throws Exception {
        signIn();
        Robolectric.buildActivity(LoginProtocolActivity.class).setup();
        EventBus.getDefault().post(new BdussExpiredEvent("test"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, expiryDialogs().size());

        Robolectric.buildActivity(SettingActivity.class).setup().get().finish();
        EventBus.getDefault().post(new BdussExpiredEvent("test"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, expiryDialogs().size());

        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, expiryDialogs().size());
        assertSame(next, expiryDialogs().get(0).getOwnerActivity());
        assertTrue(UserManager.INSTANCE.isLogin());
    }
}
