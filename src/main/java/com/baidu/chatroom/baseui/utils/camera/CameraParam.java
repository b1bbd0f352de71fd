package com.baidu.chatroom.baseui.utils.camera;

/**
 * Camera state shared by the preview views: currentRatio is the preview surface's height over its
 * width (1280x720 gives 0.5625).
 */
public class CameraParam {

    private static class CameraParamHolder {
        public static CameraParam instance = new CameraParam();
    }

    public static CameraParam getInstance() {
        return CameraParamHolder.instance;
    }

    public float currentRatio;

    private CameraParam() {
    }
}
