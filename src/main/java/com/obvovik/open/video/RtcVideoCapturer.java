/*
 * Hooks that a custom capturer implements: creation with a data source and a filter, camera
 * request, release and switch, parameter updates, and starting or stopping capture per source ID.
 * It also inherits notifyVideoNoInput from RtcVideoInputListener.
 */
package com.obvovik.open.video;

public interface RtcVideoCapturer extends RtcVideoInputListener {
    String SOURCE_ID_LOCAL_PREVIEW = "LocalPreviewID";

    void onCreate(RtcVideoDataSource dataSource, RtcVideoFilter videoFilter);
    void onDestroy();

    void onRequestCamera();
    void onReleaseCamera();

    void onSwitchCamera();
    boolean isFrontCamera();

    @Deprecated
    void onUpdatePreviewOrientation(int degree);

    void onParametersUpdated(int width, int height, int rate);

    /**
     * 开始采集本地视频
     * @param sourceId 视频ID
     */
    void onStartCapture(String sourceId, int width, int height);

    /**
     * 停止采集本地视频
     * @param sourceId 视频ID
     */
    void onStopCapture(String sourceId);
}
