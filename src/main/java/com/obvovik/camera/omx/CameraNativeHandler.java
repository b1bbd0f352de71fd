/*
 * Static bridge between Java frame subscribers and a native camera library. init loads the native
 * library, which has to happen before any native method here is called. bindCamera and
 * unbindCamera hand a Camera to native code once, guarded by a flag. Subscribers are grouped by
 * frame size into shared DefaultCameraCallBack objects, and each subscribe or unsubscribe
 * re-registers that shared object with native code, passing its buffer and the highest frame rate
 * still wanted; native code then fills that buffer and calls back into the shared object.
 */
package com.obvovik.camera.omx;

import android.hardware.Camera;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class CameraNativeHandler {
    private static Logger LOGGER = Logger.getLogger("CameraNativeHandler");
    /**
     * Cached camera orientation; -1 means not yet read, and it stays -1 after a failed lookup, so
     * the next call tries again.
     */
    private static int ORIENTATION = -1;
    private static boolean bind = false;
    /**
     * Keyed by sourceId, which encodes width and height, so there is one entry per frame size;
     * entries are never removed, so a size registered again reuses the same shared callback and
     * native buffer.
     */
    private static Map<String, DefaultCameraCallBack> callBackMap;
    private static final Object mapLock = new Object();

    static {
        callBackMap = new HashMap<>();
    }

    /**
     * The arguments are ignored; only the native library load matters.
     */
    public static void init(Object... value) {
        LOGGER.info("init");
        System.loadLibrary("omxjni");
    }

    public static int getOrientation() {
        if (ORIENTATION == -1) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(0, info);
                ORIENTATION = info.orientation;
                LOGGER.info("getOrientation: " + ORIENTATION);
            } catch (Exception e) {
                LOGGER.severe("getOrientation: " + e.getMessage());
            }
        }
        return ORIENTATION;
    }

    /**
     * bind camera
     */
    public static synchronized void bindCamera(Camera camera) {
        // A second bind while already bound is a no-op, so native initialize runs once per
        // bind/unbind cycle.
        if (bind) {
            return;
        }
        bind = true;
        initialize(camera);
        LOGGER.info("bindCamera " + camera);
    }

    /**
     * unbind camera
     */
    public static synchronized void unbindCamera(Camera camera) {
        if (bind) {
            bind = false;
            release(camera);
            LOGGER.info("unbindCamera " + camera);
        }
    }

    /**
     * Callbacks with the same size share one native buffer; the highest frame rate is registered.
     */
    public static void registerCallBack(CameraCallBack handler) {
        synchronized (mapLock) {
            DefaultCameraCallBack defaultCallBack = callBackMap.get(handler.sourceId);
            if (defaultCallBack == null) {
                defaultCallBack = new DefaultCameraCallBack(handler.width, handler.height, handler.frameRate);
                callBackMap.put(handler.sourceId, defaultCallBack);
                LOGGER.severe("registerCallBack: create DefaultCameraCallBack, sourceId="
                        + handler.sourceId);
            }
            defaultCallBack.subscribe(handler);
            LOGGER.info("registerCallBack: sourceId="
                    + handler.sourceId + ", frameRate="
                    + defaultCallBack.frameRate);
            // Re-registers on every call, even for an existing size, so native code holds the
            // current highest rate; for example, a 15 fps subscriber followed by a 30 fps one of
            // the same size re-registers at 30.
            registerHandler(defaultCallBack,
                    defaultCallBack.nativeBuffer,
                    defaultCallBack.sourceId,
                    defaultCallBack.width,
                    defaultCallBack.height,
                    defaultCallBack.frameRate);
        }
    }

    /**
     * Frame rate 0 is registered once no callback of that size is left.
     */
    public static void unRegisterCallBack(CameraCallBack handler) {
        synchronized (mapLock) {
            DefaultCameraCallBack defaultCallBack = callBackMap.get(handler.sourceId);
            if (defaultCallBack == null) {
                LOGGER.severe("unRegisterCallBack: not found DefaultCameraCallBack, sourceId="
                        + handler.sourceId);
                return;
            }
            // True while at least one subscriber of this size remains, and its frame rate has then
            // been recomputed as the highest one left.
            boolean sub = defaultCallBack.unsubscribe(handler);
            if (sub) {
                LOGGER.warning("registerCallBack: sourceId="
                        + handler.sourceId + ", frameRate="
                        + defaultCallBack.frameRate);
                registerHandler(defaultCallBack, defaultCallBack.nativeBuffer,
                        defaultCallBack.sourceId,
                        defaultCallBack.width,
                        defaultCallBack.height,
                        defaultCallBack.frameRate);
            } else {
                LOGGER.info("unRegisterCallBack: sourceId="
                        + handler.sourceId + ", frameRate="
                        + 0);
                // Rate 0 is passed explicitly rather than the shared callback's frameRate, which
                // keeps its last nonzero value once the list is empty.
                registerHandler(defaultCallBack, defaultCallBack.nativeBuffer,
                        defaultCallBack.sourceId,
                        defaultCallBack.width,
                        defaultCallBack.height, 0F);
            }
        }
    }

    private native static void initialize(Camera camera);

    private native static void registerHandler(DefaultCameraCallBack callBack, byte[] buffer,
                                               String sourceId,
                                               int width, int height, float frameRate);

    private static native void release(Camera camera);

    public static native void sendCommand(int cmd, int arg1, int arg2);

}
