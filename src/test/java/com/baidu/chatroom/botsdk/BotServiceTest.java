package com.baidu.chatroom.botsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.chatroom.botsdk.activity.BotSdkDemoActivity;
import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.botsdk.IBotService;
import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.android.common.util.DeviceId;
import com.baidu.duer.botmasersdk.BotMasterService;
import com.baidu.duer.botmasersdk.HostDeviceProvider;
import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.chatroom.AppTestBase;
import com.baidu.duer.chatroom.user.UserManager;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The bot plugin registers with the assistant host at the app's start and talks to it.
 * The host is another app, so the stand-in host is installed and its binding wired before the
 * app starts (lazy application), as it would be on a device that has it, with the device's serial
 * and its providers (account, device info, location).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BotServiceTest extends AppTestBase {

    private static final String SERIAL = "SN-STANDIN-0001";

    private static final ComponentName HOST =
            new ComponentName("standin.assistant.host", BotMessageProtocol.NAME_BOT_SERVICE);

    private BotMasterService host;

    @Before
    public void installHost() {
        // The package manager's state is static; a context would start the app too early.
        ShadowPackageManager packages = new ShadowPackageManager();
        packages.addServiceIfNotPresent(HOST);
        IntentFilter filter = new IntentFilter(BotMessageProtocol.ACTION_BOT_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForService(HOST, filter);
        host = new BotMasterService();
        ShadowSystemProperties.override("ro.serialno", SERIAL);
    }

    /** Wires the host's answer to the binding (or its refusal), then starts the app. */
    private void startApp(boolean hostAnswersBinding) throws Exception {
        // Statics outlive a test under Robolectric while the app starts again: let the SDK bind anew.
        Field impl = BotSdk.class.getDeclaredField("impl");
        impl.setAccessible(true);
        impl.set(BotSdk.getInstance(), null);

        ShadowInstrumentation instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        if (hostAnswersBinding) {
            Intent bind = new Intent("com.baidu.duer.chatroom").setComponent(HOST)
                    .putExtra(BotMessageProtocol.KEY_BOT_PACKAGE_NAME, "com.baidu.duer.chatroom");
            Method wire = ShadowInstrumentation.class.getDeclaredMethod(
                    "setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class);
            wire.setAccessible(true);
            wire.invoke(instrumentation, bind, HOST, host.onBind(bind));
        } else {
            Method refuse = ShadowInstrumentation.class.getDeclaredMethod("declareComponentUnbindable", ComponentName.class);
            refuse.setAccessible(true);
            refuse.invoke(instrumentation, HOST);
        }
        // A provider needs the app's context, so installing the first one starts the app.
        for (String authority : new String[]{HostDeviceProvider.USER_INFO_AUTHORITY,
                HostDeviceProvider.DEVICE_INFO_AUTHORITY, HostDeviceProvider.LOCATION_AUTHORITY}) {
            Robolectric.setupContentProvider(HostDeviceProvider.class, authority);
        }
        RuntimeEnvironment.getApplication();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IBotService botService() {
        return (IBotService) ChatRoomServiceMgr.getIns().getService("bot_service");
    }

    @Test
    public void registersWithHostAtStart() throws Exception {
        startApp(true);
        assertEquals("YOUR_BOT_ID", host.registeredBotId);
        assertTrue(BotSdk.getInstance().isRegister());
        assertEquals("YOUR_BOT_ID", BotSdk.getInstance().getValidBotId());
        // onRegisterSucceed asks for the camera state that the later changes are measured from.
        assertTrue(host.capacities.contains(
                BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_GET_CAMERA_STATE.name()));
    }

    @Test
    public void speechWakeWordAndVipLinkReachHost() throws Exception {
        startApp(true);
        IBotService bot = botService();
        bot.playTTS("room 1024");
        bot.playTTS(null);
        bot.disableWakeUp();
        idle();
        assertEquals(1, host.spokenTexts.size());
        assertEquals("room 1024", host.spokenTexts.get(0));
        assertFalse(host.wakeUpEnabled);

        bot.enableWakeUp();
        bot.gotoBuyXiaoduVIP();
        idle();
        assertTrue(host.wakeUpEnabled);
        assertEquals(1, host.events.size());
        JSONObject event = new JSONObject(host.events.get(0));
        assertEquals("LinkClicked", event.getJSONObject("header").getString("name"));
        assertTrue(event.getJSONObject("payload").getString("url").endsWith("/buyXiaoduVip?from=yiqi_study"));
    }

    @Test
    public void cameraRequestAnswersOnceAndChangeListenersFireOnChange() throws Exception {
        startApp(true);
        IBotService bot = botService();
        boolean[] answer = new boolean[1];
        int[] answers = new int[1];
        int[] changes = new int[1];
        bot.addCameraStatusChangeListener(enabled -> changes[0]++);
        bot.requestOpenCamera(enabled -> {
            answer[0] = enabled;
            answers[0]++;
        });
        idle();
        assertEquals(1, answers[0]);
        assertTrue(answer[0]);
        assertEquals(1, changes[0]);

        // The same state again is no change, and the one-shot listener is gone.
        host.sendIntent(BotMessageProtocol.DUER_CAMERA_STATE_CHANGED_INTENT_NAME, "ENABLED");
        idle();
        assertEquals(1, answers[0]);
        assertEquals(1, changes[0]);
    }

    @Test
    public void demoScreenShowsHostAnswer() throws Exception {
        startApp(true);
        ActivityController<BotSdkDemoActivity> screen = Robolectric.buildActivity(BotSdkDemoActivity.class).setup();
        BotSdkDemoActivity demo = screen.get();
        TextView result = demo.findViewById(R.id.result_tv);
        demo.findViewById(R.id.get_camera_state).performClick();
        idle();
        String shown = result.getText().toString();
        assertTrue(shown, shown.contains(BotMessageProtocol.DUER_CAMERA_STATE_CHANGED_INTENT_NAME));
        assertTrue(shown, shown.endsWith("customData:DISABLED"));
        screen.destroy();
    }

    @Test
    public void demoScreenShowsDeviceValues() throws Exception {
        startApp(true);
        UserManager.INSTANCE.login();
        idle();
        BotSdkDemoActivity demo = Robolectric.buildActivity(BotSdkDemoActivity.class).setup().get();
        TextView result = demo.findViewById(R.id.result_tv);

        demo.findViewById(R.id.get_budss).performClick();
        assertEquals(SapiAccountManager.getInstance().getSession().bduss, result.getText().toString());
        demo.findViewById(R.id.get_cuid).performClick();
        assertEquals(DeviceId.getCUID(demo), result.getText().toString());
        demo.findViewById(R.id.get_serial_number).performClick();
        assertEquals(SERIAL, result.getText().toString());
        demo.findViewById(R.id.get_location_info).performClick();
        assertEquals(HostDeviceProvider.city, new JSONObject(result.getText().toString()).getString("city"));

        String mediaType = HostDeviceProvider.DEVICE_INFO.remove(DeviceInfoUtil.DEVICE_INFO_PATCH_RTC_PARAMS);
        try {
            demo.findViewById(R.id.get_rtc_init_params).performClick();
            assertEquals("colums is null or cursor is empty", result.getText().toString());
        } finally {
            HostDeviceProvider.DEVICE_INFO.put(DeviceInfoUtil.DEVICE_INFO_PATCH_RTC_PARAMS, mediaType);
        }
    }

    @Test
    public void refusedBindingShowsFailureAndSendsNothing() throws Exception {
        startApp(false);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.baidu.duer.botsdk.R.string.bind_to_master_fail),
                ShadowToast.getTextOfLatestToast());
        assertFalse(BotSdk.getInstance().isRegister());
        botService().playTTS("room 1024");
        idle();
        assertNull(host.registeredBotId);
        assertTrue(host.spokenTexts.isEmpty());
    }
}
