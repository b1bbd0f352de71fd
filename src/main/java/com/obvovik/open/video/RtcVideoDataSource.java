package com.obvovik.open.video;

import android.media.Image;

/**
 *   向sdk底层输入视频数据的数据源，由用户实现
 */
public interface RtcVideoDataSource {
    /**
     *      判断应用是否启用该数据源功能
     * @return true 应用启用 false 应用未启用
     */
    boolean isEnable();

    /**
     * 将视频数据编码为YUV_420_888格式传入SDK内部
     * @param sourceId sourceId 视频源, RtcVideoCapturer.SOURCE_ID_LOCAL_PREVIEW 为本地视频源
     * @param timestampMs 视频数据时间戳
     * @param mirror 是否镜像
     * @param image  包含YUV数据的Image对象
     * @return true 输入数据加入SDK中流速控内部队列 false 输入数据丢弃
     */
    boolean putYuvData_I420P(String sourceId, int timestampMs, boolean mirror, Image image);

    /**
     * 将视频数据编码为INPUT_IMAGE_TYPE_NV21 格式传入SDK内部
     */
    boolean putYuvData_NV21(String sourceId, int timestampMs, int imgWidth, int imgHeight, boolean mirror, byte[] nv21Data);

    /**
     * 将I420格式的视频数据传入SDK内部
     */
    boolean putYuvData_I420(String sourceId, int timestampMs, int imgWidth, int imgHeight, boolean mirror, byte[] I420Data);
}
