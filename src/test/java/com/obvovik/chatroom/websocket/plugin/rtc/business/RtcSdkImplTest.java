package com.obvovik.chatroom.websocket.plugin.rtc.business;

import static org.junit.Assert.assertEquals;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.duer.chatroom.AppTestBase;
import com.obvovik.open.RtcAuthListener.AuthFailCode;
import com.obvovik.open.RtcAuthListener.AuthStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Token expired or invalid makes the SDK ask "chat_account" to sign in again, at most 3 times in a row. */
public class RtcSdkImplTest extends AppTestBase {
    private final AtomicInteger logins = new AtomicInteger();
    private Map<String, Object> services;
    private Object appAccount;
    private final List<RtcSdkImpl.RtcCallBack> appCallbacks = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Before
    public void countChatAccountLogins() throws Exception {
        Field f = ChatRoomServiceMgr.class.getDeclaredField("SYSTEM_SERVICE_MAP");
        f.setAccessible(true);
        services = (Map<String, Object>) f.get(null);
        appAccount = services.get("chat_account");
        services.put("chat_account", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAccountService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("login") && args == null) {
                        logins.incrementAndGet();
                    }
                    return method.getName().equals("getServiceName") ? "chat_account" : null;
                }));
        // The app's own auth callbacks (the kick-out dialog) are held back while the rule is driven.
        Field cb = RtcSdkImpl.class.getDeclaredField("callBacks");
        cb.setAccessible(true);
        List<RtcSdkImpl.RtcCallBack> callbacks = (List<RtcSdkImpl.RtcCallBack>) cb.get(RtcSdkImpl.getInstance());
        appCallbacks.addAll(callbacks);
        callbacks.clear();
        auth(AuthFailCode.NO_ERROR);
    }

    @After
    public void restoreApp() {
        auth(AuthFailCode.NO_ERROR);
        services.put("chat_account", appAccount);
        for (RtcSdkImpl.RtcCallBack c : appCallbacks) {
            RtcSdkImpl.getInstance().addRtcCallBack(c);
        }
    }

    private static void auth(AuthFailCode code) {
        AuthStatus status = new AuthStatus();
        status.failCode = code;
        status.success = code == AuthFailCode.NO_ERROR;
        RtcSdkImpl.getInstance().onAuthStatusChanged(status);
    }

    @Test
    public void reLoginAtMostThreeTimesUntilAnAuthSucceeds() {
        for (int i = 0; i < 3; i++) {
            auth(AuthFailCode.TOKEN_EXPIRED);
        }
        auth(AuthFailCode.TOKEN_INVALID);
        assertEquals(3, logins.get());

        auth(AuthFailCode.NO_ERROR);
        auth(AuthFailCode.TOKEN_INVALID);
        assertEquals(4, logins.get());
    }

    @Test
    public void noReLoginRightAfterSignedInElsewhere() {
        auth(AuthFailCode.OTHER_DEVICE_LOGIN);
        auth(AuthFailCode.TOKEN_EXPIRED);
        assertEquals(0, logins.get());
    }
}
