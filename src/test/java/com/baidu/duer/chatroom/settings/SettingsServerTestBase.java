package com.baidu.duer.chatroom.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.duer.chatroom.user.UserManager;

import com.baidu.chatroom.common.api.RetrofitFactory;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.duer.chatroom.AppTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.baidu.chatroom.account.service.MyRetrofitInterceptor;

import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import standin.server.ChatServer;

/**
 * Base of the settings tests against the stand-in server. Robolectric keeps one class loader, so the
 * app's process-wide HTTP setup (NetworkHelper's Retrofit, the interceptor's token and the services
 * registered first) outlives a test class and keeps the address of the server it met first, as a
 * real process would. So these tests share one stand-in for the whole run, started at that address
 * when one is set already, else on a free port; it is left running (it holds only test data).
 */
public abstract class SettingsServerTestBase extends AppTestBase {
    protected static ChatServer server;

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            Field field = RetrofitFactory.class.getDeclaredField("retrofitForApi");
            field.setAccessible(true);
            Retrofit known = (Retrofit) field.get(null);
            server = ChatServer.start(known == null ? 0 : known.baseUrl().port());
        }
        System.setProperty(ChatRoomConstants.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void clearServerSetting() {
        System.clearProperty(ChatRoomConstants.SERVER_PROPERTY);
    }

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

    /**
     * Signs in at the passport stand-in as the app does (a new session), then waits until the
     * registered account service (which may stem from an earlier test's app, so it is asked to sign
     * in too) holds that session's chat account and its token is the one the app sends, steadily.
     */
    static ChatAccount signIn() throws Exception {
        IAccountService accounts = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        Field field = MyRetrofitInterceptor.class.getDeclaredField("publicQueryParams");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) field.get(null);
        accounts.loginOut();
        String before = UserManager.INSTANCE.getBduss();
        UserManager.INSTANCE.login();
        int[] tries = {0};
        int[] steady = {0};
        until("the chat account of the new passport session", () -> {
            String bduss = UserManager.INSTANCE.getBduss();
            if (bduss == null || bduss.equals(before)) {
                return false;
            }
            ChatAccount current = accounts.getChatAccount();
            String token = params.get("rtcToken");
            if (current != null && current.userId.equals(server.userOf(bduss))
                    && current.token != null && current.token.equals(token)) {
                return ++steady[0] >= 5;
            }
            steady[0] = 0;
            if (tries[0]++ % 20 == 0) {
                accounts.loginOut();
                accounts.login();
            }
            return false;
        });
        return accounts.getChatAccount();
    }
}
