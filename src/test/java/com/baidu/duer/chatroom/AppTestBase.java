package com.baidu.duer.chatroom;

import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;

import com.hwangjr.rxbus.RxBus;
import com.obvovik.chatroom.websocket.plugin.rtc.business.RtcSdkImpl;
import com.obvovik.chatroom.websocket.plugin.service.WebsocketService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Robolectric keeps one class loader, so statics outlive a test while AppApplication.onCreate runs
 * again for the next one; the default EventBus, which may be installed only once, and the service
 * registry, which keeps the first service of a name, RxBus, the RTC SDK's auth callbacks and the
 * open history database (each test's app has new files) are let go here. The RTC context is one per process (a later start logs it in again), so its
 * "websocket_service" stays registered.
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
        ((Map<?, ?>) services.get(null)).keySet().removeIf(name -> !WebsocketService.SERVICE_NAME.equals(name));
        Field callbacks = RtcSdkImpl.class.getDeclaredField("callBacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(RtcSdkImpl.getInstance())).clear();
        Field rxBus = RxBus.class.getDeclaredField("sBus");
        rxBus.setAccessible(true);
        rxBus.set(null, null);
        Field database = AppDatabaseMgr.class.getDeclaredField("mAppDatabase");
        database.setAccessible(true);
        database.set(AppDatabaseMgr.getInstance(), null);
    }
}
