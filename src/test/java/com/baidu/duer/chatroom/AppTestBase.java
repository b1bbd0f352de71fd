package com.baidu.duer.chatroom;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;

import com.hwangjr.rxbus.RxBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps one class loader, so statics outlive a test while AppApplication.onCreate runs
 * again for the next one; the default EventBus, which may be installed only once, and the service
 * registry, which keeps the first service of a name, and RxBus are let go here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void releaseAppStatics() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field services = ChatRoomServiceMgr.class.getDeclaredField("SYSTEM_SERVICE_MAP");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        Field rxBus = RxBus.class.getDeclaredField("sBus");
        rxBus.setAccessible(true);
        rxBus.set(null, null);
    }
}
