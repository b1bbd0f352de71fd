package com.obvovik;

import com.obvovik.jni.model.PlatformInfo;

/**
 * The SDK's one platform config: video input and output limits plus the fixed engine parameters
 * sent at login. The sizes start non-zero, since frame converters divide by them and views read
 * the local layout before the engine reports its platform info.
 */
public final class AppConfig {

    /** When true, login also forces the codec capabilities below. */
    public static final boolean EXTRA_PARAMS_ENABLED = true;
    /** Codec type 109 (H.264 AVC): encoder, decoder. */
    public static final boolean PARAM_109_KEY = true;
    public static final boolean PARAM_109_VALUE = true;
    /** Codec type 106 (H.264 SVC): encoder, decoder. */
    public static final boolean PARAM_106_KEY = false;
    public static final boolean PARAM_106_VALUE = true;
    /** Codec type 105 (H.265): encoder, decoder. */
    public static final boolean PARAM_105_KEY = false;
    public static final boolean PARAM_105_VALUE = false;
    /** Tolerated packet loss in percent, up and down. */
    public static final int PACKET_LOSS_1 = 10;
    public static final int PACKET_LOSS_2 = 10;

    private static volatile PlatformInfo config = createDefault();

    private AppConfig() {
    }

    private static PlatformInfo createDefault() {
        PlatformInfo info = new PlatformInfo();
        info.version = new PlatformInfo.VersionInfo();
        info.videoIn = new PlatformInfo.VideoInInfo();
        info.videoIn.width = 1280;
        info.videoIn.height = 720;
        info.videoIn.frameRate = 15;
        info.videoIn.multiple = false;
        info.videoOut = new PlatformInfo.VideoOutInfo();
        info.videoOut.count = 4;
        info.videoOut.enableSurfaceView = false;
        return info;
    }

    public static PlatformInfo get() {
        return config;
    }

    public static PlatformInfo getConfig() {
        return config;
    }

    public static PlatformInfo getInstance() {
        return config;
    }

    public static PlatformInfo getPlatformInfo() {
        return config;
    }

    /**
     * Takes the engine's platform info; sections it leaves out keep their current values.
     */
    public static synchronized void update(PlatformInfo info) {
        if (info == null) {
            return;
        }
        PlatformInfo next = new PlatformInfo();
        next.version = info.version != null ? info.version : config.version;
        next.videoIn = info.videoIn != null && info.videoIn.width > 0 && info.videoIn.height > 0
                ? info.videoIn : config.videoIn;
        next.videoOut = info.videoOut != null ? info.videoOut : config.videoOut;
        config = next;
    }
}
