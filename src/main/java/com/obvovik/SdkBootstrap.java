package com.obvovik;

import android.content.Context;
import android.os.Process;

import com.obvovik.call.CallModule;
import com.obvovik.call.LiveServiceImpl;
import com.obvovik.jni.PlatformInfoListener;
import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.log.Loggers;
import com.obvovik.media.capture.AudioModule;
import com.obvovik.media.capture.VideoModule;
import com.obvovik.network.NetworkModule;
import com.obvovik.open.RtcContext;
import com.obvovik.open.RtcExtend;
import com.obvovik.open.RtcToken;
import com.obvovik.open.call.RtcCallMode;
import com.obvovik.open.call.RtcRecordFactory;
import com.obvovik.router.EventHandler;
import com.obvovik.ui.UiModule;
import com.obvovik.utils.SystemUtil;

import java.util.logging.Logger;

/**
 * Builds the SDK on the "rtc_main" thread (RtcContext.run, after Looper.prepare):
 * <pre>
 *   engine events -> sdk (CallModule, engine bridge)       -> live (LiveServiceImpl) -> ui (UiModule)
 *                 -> rtc_record (RtcRecordFactory)                                   -> ui
 *                 -> rtc_audio (AudioModule), rtc_video (VideoModule)  -> ui, for no-input notices
 * </pre>
 * Handlers start paused and keep their messages until started, so every one is started last.
 */
public final class SdkBootstrap {
    private static final Logger LOGGER = Loggers.getLogger("SdkBootstrap");

    private SdkBootstrap() {
    }

    public static void initCore(Context context, RtcExtend extend, boolean logConsole, boolean closeLog,
                                boolean videoFilter) {
        Loggers.setConsoleEnabled(logConsole && !closeLog);
        SystemUtil.init(context);
        LOGGER.info("initCore: app=" + (extend == null ? null : extend.mModel) + ", videoFilter=" + videoFilter);
    }

    public static void startServices(Context context, RtcContext.Callback callback, RtcToken token,
                                     RtcExtend extend, RtcCallMode callMode, boolean videoFilter) {
        EventHandler sdk = EventHandler.create("sdk");
        EventHandler audio = EventHandler.createThreaded("rtc_audio", Process.THREAD_PRIORITY_URGENT_AUDIO);
        EventHandler video = EventHandler.createThreaded("rtc_video", Process.THREAD_PRIORITY_DISPLAY);
        EventHandler record = EventHandler.createThreaded("rtc_record", Process.THREAD_PRIORITY_BACKGROUND);
        EventHandler common = EventHandler.createThreaded("rtc_common", Process.THREAD_PRIORITY_DEFAULT);
        DelayedExecutor.register(common);

        CallModule callModule = new CallModule(sdk, token, extend, audio, video, record);
        sdk.attach(callModule);
        callModule.changeCallMode(callMode);
        sdk.attach(new NetworkModule(context, sdk));
        sdk.attach(new PlatformInfoListener() {
            @Override
            public void onPlatformInfo(PlatformInfo platformInfo) {
                AppConfig.update(platformInfo);
            }
        });

        EventHandler live = EventHandler.createFrom("live", sdk);
        live.subscribe(sdk);
        live.attach(new LiveServiceImpl(callModule.getEngine(), sdk, live));

        record.attach(RtcRecordFactory.INSTANCE);

        EventHandler ui = EventHandler.createOnMainLooper("ui");
        ui.subscribe(live);
        ui.subscribe(record);
        ui.attach(new UiModule(context, ui, callback));

        video.attach(new VideoModule(context, ui, false));
        audio.attach(new AudioModule(context, ui));

        EventHandler[] all = {sdk, live, record, audio, video, common, ui};
        for (EventHandler h : all) {
            h.start();
        }
        LOGGER.info("startServices: callMode=" + callMode + ", videoFilter=" + videoFilter);
    }
}
