package com.baidu.duer.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.duer.chatroom.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.ChatServer;

/**
 * The README's start command (not part of the test run): the stand-in server on loopback, then the
 * app from AppApplication and SplashActivity, following the screens it opens, printing the one shown
 * and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static ChatServer server;

    @BeforeClass
    public static void startServer() {
        server = ChatServer.start(0);
        System.setProperty(ChatRoomConstants.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int hops = 0; hops < 5; hops++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
