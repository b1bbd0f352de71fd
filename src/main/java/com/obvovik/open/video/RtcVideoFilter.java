package com.obvovik.open.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;

/**
 * Pass ids from addWatermark to updateWatermark, updateWatermarkPos and removeWatermark. Ids from
 * addDefaultTimestamp go to removeDefaultTimestamp. Ids from addSkinWhiten go to
 * setSkinWhitenParam and removeSkinWhiten.
 */
public interface RtcVideoFilter {
    boolean isEnable();

    /**
     * 添加默认的时间戳水印
     * @param isMirror      水印是否需要镜像
     * @param relX          水印相对于预览图左上角坐标的百分比x位置
     * @param relY          水印相对于预览图左上角坐标的百分比y位置
     * @param widthScale    水印缩放比例x
     * @param heightScale   水印缩放比例y
     * @return 水印id
     */
    int addDefaultTimestamp(boolean isMirror, float relX, float relY, float widthScale, float heightScale);

    /**
     * 添加水印
     * @param bitmap        水印bmp
     * @param relX          水印相对于预览图左上角坐标的百分比x位置
     * @param relY          水印相对于预览图左上角坐标的百分比y位置
     * @param widthScale    水印缩放比例x
     * @param heightScale   水印缩放比例y
     * @param alpha         水印的透明度
     * @param rotate        水印旋转角度
     * @return 水印id
     */
    int addWatermark(Bitmap bitmap, int relX, int relY, float widthScale, float heightScale, float alpha, float rotate);

    /**
     * 更新水印
     * @param bitmap        新的水印bmp
     * @param watermarkId   水印id
     * @param relX          水印相对于预览图左上角坐标的百分比x位置
     * @param relY          水印相对于预览图左上角坐标的百分比y位置
     * @param widthScale    水印缩放比例x
     * @param heightScale   水印缩放比例y
     * @param alpha         水印的透明度
     * @param rotate        水印旋转角度
     */
    void updateWatermark(Bitmap bitmap, int watermarkId, int relX, int relY, float widthScale, float heightScale, float alpha, float rotate);

    /**
     * 更新水印位置
     * @param watermarkId   水印id
     * @param relX          水印相对于预览图左上角坐标的百分比x位置
     * @param relY          水印相对于预览图左上角坐标的百分比y位置
     * @param widthScale    水印缩放比例x
     * @param heightScale   水印缩放比例y
     */
    void updateWatermarkPos(int watermarkId, float relX, float relY, float widthScale, float heightScale);

    /**
     * 移除水印通过水印id
     * @param watermarkId 水印id
     */
    void removeWatermark(int watermarkId);

    /**
     * 移除时间戳水印通过水印id
     * @param watermarkId 水印id
     */
    void removeDefaultTimestamp(int watermarkId);

    /**
     * 设置美颜
     * @return 美颜id
     */
    int addSkinWhiten();

    /**
     * 移除美颜
     */
    void removeSkinWhiten(int id);

    /**
     * Receives the new width and height. Detach it with removeListener.
     */
    interface VideoSizeListener {
        void onVideoSizeChange(int width, int height);
    }

    void addListener(VideoSizeListener listener);
    void removeListener(RtcVideoFilter.VideoSizeListener listener);
    SurfaceTexture getSurfaceTexture();
    Size getPreviewSize();
    void setPreviewSize(int width, int height);
    void setNeedPreview(boolean isNeedPreview);
    void setPreviewSource(boolean isPreviewSource);
    void onViewSize(int width, int height);
    void bindSurfaceTexture(int tex, SurfaceTexture surfaceTexture);
    void setSkinWhitenParam(int id, int key, float param);

    /**
     * 在cameraOpened的时候调用, 用于创建已添加的水印和工具
     * @param surface  预览窗口渲染surface
     */
    void onPreviewSurfaceCreate(Surface surface);
    /**
     * Counterpart of onPreviewSurfaceCreate, for when the preview surface goes away.
     */
    void onPreviewSurfaceDestroy();
}
