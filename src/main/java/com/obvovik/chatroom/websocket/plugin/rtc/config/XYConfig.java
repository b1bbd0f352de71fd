package com.obvovik.chatroom.websocket.plugin.rtc.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.chatroom.common.utils.DeviceInfoUtil;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Audio/video work mode of the device the app runs on. The device-info provider names the mode
 * ("PUFFER", "PUFFERX8", ...); anything else, as on a phone, is APP.
 */
public final class XYConfig {
    private static final Logger LOGGER = Logger.getLogger("XYConfig");
    private static final String MEDIA_TYPE_KEY = "rtc_init_params_info";

    public enum WorkMode {
        APP, PUFFER, PUFFER1S_1C, PUFFER1L, PUFFERX8
    }

    /** The mode last computed by loadConfig or getWorkMode. */
    public static volatile WorkMode workMode = WorkMode.APP;

    /** Whether the SDK manages headset routing itself; only the phone app wants it. */
    public static volatile boolean enableAudioManager = true;

    private XYConfig() {
    }

    public static void loadConfig(Context context) {
        getWorkMode(DeviceInfoUtil.getDeviceInfo(MEDIA_TYPE_KEY));
        LOGGER.info("loadConfig: workMode=" + workMode + ", enableAudioManager=" + enableAudioManager);
    }

    public static WorkMode getWorkMode(String mediaType) {
        WorkMode mode = WorkMode.APP;
        if (!TextUtils.isEmpty(mediaType)) {
            String name = mediaType.trim().toUpperCase(Locale.ROOT);
            for (WorkMode m : WorkMode.values()) {
                if (m.name().equals(name)) {
                    mode = m;
                    break;
                }
            }
        }
        workMode = mode;
        enableAudioManager = mode == WorkMode.APP;
        return mode;
    }
}
