package com.baidu.duer.chatroom.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.duer.chatroom.user.UserManager;

import com.baidu.duer.chatroom.ServerTestBase;


import com.baidu.chatroom.account.service.MyRetrofitInterceptor;

import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;


/** Base of the settings tests against the stand-in server: waits, clicks and sign-in. */
public abstract class SettingsServerTestBase extends ServerTestBase {

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Clicks the row of a list or dialog whose title shows text. */
    static void clickText(android.view.View root, String text) {
        android.view.View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat user whose token the app sends with its requests. */
    static String chatUser() {
        try {
            Field field = MyRetrofitInterceptor.class.getDeclaredField("publicQueryParams");
            field.setAccessible(true);
            return server.userOfToken((String) ((Map<?, ?>) field.get(null)).get("rtcToken"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in at the passport stand-in as the app does, then waits for the chat account. */
    static ChatAccount signIn() throws Exception {
        IAccountService accounts = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        UserManager.INSTANCE.login();
        until("the chat account", () -> accounts.getChatAccount() != null);
        return accounts.getChatAccount();
    }
}
