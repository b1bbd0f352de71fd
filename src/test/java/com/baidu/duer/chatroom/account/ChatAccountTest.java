package com.baidu.duer.chatroom.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.SvcLbs;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.account.service.AppAccountServiceImpl;
import com.baidu.duer.chatroom.user.UserManager;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The chat account against the stand-in server, from the app's start. */
public class ChatAccountTest extends ServerTestBase {


    private static AppAccountServiceImpl account() {
        return (AppAccountServiceImpl) ChatRoomServiceMgr.getIns().getService("chat_account");
    }

    private static String token() {
        ChatAccount a = account().getChatAccount();
        return a == null ? null : a.token;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Passport sign-in, then the chat account service signs in at the account proxy. */
    private static ChatAccount signIn() throws InterruptedException {
        UserManager.INSTANCE.login();
        waitFor("chat account token", () -> token() != null && !token().isEmpty());
        return account().getChatAccount();
    }

    private static void cacheAccount(String token, long secondsLeft) {
        ChatAccount cached = new ChatAccount();
        cached.userId = "100001"; cached.nickName = "cached"; cached.status = ChatAccount.STATUS_NORMAL;
        cached.token = token; cached.tokenExpiredAt = System.currentTimeMillis() / 1000 + secondsLeft;
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "key_chat_account", JSON.toJSONString(cached));
    }

    @Test
    public void startGetsLbsThenSignsInWithVipInfoAndConfig() throws InterruptedException {
        ChatAccount signedIn = signIn();

        SvcLbs lbs = JSON.parseObject((String) SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(),
                "key_svc_lbs", ""), SvcLbs.class);
        assertEquals(server.url(), lbs.apiServer);
        assertEquals(server.userOf(UserManager.INSTANCE.getBduss()), signedIn.userId);
        // VIP info and config come back with the token the proxy gave; the stand-in answers unpaid.
        waitFor("vip info and config", () -> account().getAccountVipInfo().getValue() != null
                && account().getAccountConfig().getValue() != null);
        assertFalse(account().getAccountVipInfo().getValue().isVip);
        // UserManager outlives a test's app: wait for this user's info, not an earlier one's.
        waitFor("user info", () -> UserManager.INSTANCE.getDumiUserInfo().getValue() != null
                && server.nickname(signedIn.userId).equals(UserManager.INSTANCE.getDumiUserInfo().getValue().nickName));
    }

    @Test
    public void cachedTokenIsUsedOnlyWithMoreThanFifteenDaysLeft() throws InterruptedException {
        cacheAccount("cached-14-days", 14L * 24 * 3600);
        assertNotEquals("cached-14-days", signIn().token);

        cacheAccount("cached-16-days", 16L * 24 * 3600);
        account().login();
        assertEquals("cached-16-days", token());
    }

    @Test
    public void expiredTokenSignsInAgain() throws InterruptedException {
        ChatAccount first = signIn();
        String oldToken = first.token;
        waitFor("websocket", () -> server.connected(first.userId)); // RTC signed in, not kicked out
        server.expireToken(first.userId);

        account().setChatAccount(null, "Renamed", null);
        waitFor("a new token", () -> token() != null && !token().isEmpty() && !token().equals(oldToken));
        assertEquals(first.userId, account().getChatAccount().userId);
    }

    @Test
    public void kickLoginLogsOutAndStaysOut() throws InterruptedException {
        ChatAccount first = signIn();
        waitFor("websocket", () -> server.connected(first.userId));

        server.signInElsewhere(first.userId);
        waitFor("logout", () -> account().getChatAccount() == null);
        assertEquals("", SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "key_chat_account", ""));

        // RTC reports the kick-out, so a call refused for its token does not sign in again.
        account().setChatAccount(null, "Renamed", null);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(account().getChatAccount());
    }
}
