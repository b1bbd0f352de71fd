package com.baidu.duer.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.duer.chatroom.activity.LoginProtocolActivity;
import com.baidu.duer.chatroom.activity.MainActivity;
import com.baidu.duer.chatroom.activity.SplashActivity;
import com.baidu.duer.chatroom.service.ServiceNames;
import com.baidu.duer.chatroom.user.UserManager;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start creates the plugins, registers their services and routes the splash. */
public class AppStartTest extends AppTestBase {

    private static Intent splashTarget() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startRegistersPluginServicesAndSplashShowsAgreement() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        ChatRoomServiceMgr services = ChatRoomServiceMgr.getIns();
        for (String name : new String[]{ServiceNames.APP, ServiceNames.APP_USER, ServiceNames.CHAT_ACCOUNT,
                ServiceNames.APP_SETTINGS, ServiceNames.CHAT_MASTER, ServiceNames.APP_RTC,
                ServiceNames.CHAT_VIDEO, ServiceNames.HOME_SERVICE}) {
            assertNotNull("service " + name, services.getService(name));
        }

        Intent next = splashTarget();
        assertEquals(LoginProtocolActivity.class.getName(), next.getComponent().getClassName());
        LoginProtocolActivity agreement = Robolectric.buildActivity(LoginProtocolActivity.class, next).setup().get();
        Button login = agreement.findViewById(R.id.btn_login);
        assertFalse(login.isEnabled());
    }

    @Test
    public void signedInAndAgreedGoesToMainScreen() {
        UserManager.INSTANCE.login();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "key_user_protocol_agreed", true);

        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
    }
}
