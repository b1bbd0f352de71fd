/*
 * Supplies EventBus with a fixed table of subscriber classes and their handler methods, so
 * handlers can be looked up by class instead of by scanning each class. The static block fills the
 * map once, when the class loads, and getSubscriberInfo only reads it. Handler names are plain
 * strings here, so renaming or retyping a handler method must be matched in this table.
 */
package com.baidu.duer.chatroom.app;

import com.baidu.duer.chatroom.AppApplication;
import com.baidu.duer.chatroom.activity.LoginProtocolActivity;
import com.baidu.duer.chatroom.service.user.BdussExpiredEvent;
import com.baidu.duer.chatroom.service.user.LoginSuccessEvent;
import com.baidu.duer.chatroom.service.user.LogoutEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag asks EventBus to also check superclasses. All three user events are
        // delivered to the application on the main thread.
        putIndex(new SimpleSubscriberInfo(AppApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPassLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPassLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBdussExpiredEvent", BdussExpiredEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginProtocolActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a later entry for the same class replaces the earlier one.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry gets null, which tells EventBus that this index has nothing for
        // it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
