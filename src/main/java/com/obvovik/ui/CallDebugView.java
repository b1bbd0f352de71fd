/*
 * Debug overlay for a call: it inflates a layout of buttons, routes each registered click through
 * onClick to the call service proxy, the video filter or static toggles, and can show call
 * statistics refreshed every 2000 ms. The video filter reports preview size changes through
 * onVideoSizeChange, which enables the watermark and timestamp buttons and re-adds active overlays
 * when the size changes. Toggle state, including overlay ids and skin-whitening parameters, lives
 * in static fields, so a newly built view restores labels and overlays left by an earlier one.
 * Detaching stops the refresh loop, resumes preview and unregisters the listener.
 */
package com.obvovik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvovik.call.InternalCallService;
import com.obvovik.core.R;
import com.obvovik.log.LogManager;
import com.obvovik.jni.ProcessingFlags;
import com.obvovik.open.video.RtcVideoFilter;
import com.obvovik.open.video.RtcVideoService;
import com.obvovik.router.ServiceRegistry;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallDebugView extends RelativeLayout implements View.OnClickListener, RtcVideoFilter.VideoSizeListener {
    /**
     * Static so preview choices outlive the view; needPreview is forced back to true on detach.
     */
    private static boolean needPreview = true;
    private static boolean previewNeedFilter = true;
    private View statisticsBtn;
    private CallStatisticsView statisticsView;
    /**
     * Defaults used until the filter reports a positive preview size; they feed the watermark
     * scale and the timestamp height.
     */
    private int videoWidth = 1024;
    private int videoHeight = 576;
    private InternalCallService callService;
    private Button watermarkBtm;
    private Button timestampBtm;
    /**
     * Weak, so this view does not keep the context alive by itself.
     */
    private WeakReference<Context> contextRef;

    private Handler handler;
    /**
     * Gate for the statistics loop: the runnable reposts itself only while this is true, so
     * clearing it ends the loop at its next run.
     */
    private AtomicBoolean refresh = new AtomicBoolean(false);
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            if (refresh.get()) {

                // Each run pulls the extras map and reposts 2000 ms later; a null map ends the
                // chain even though refresh stays true.
                Map<String, Object> extras = callService.getExtras();
                if (extras != null) {
                    statisticsView.updateStatistics(extras);
                    handler.postDelayed(this, 2000);
                }
            }
        }
    };

    private Button priviewSrcBtn;
    private Button pausePreviewBtn;

    /**
     * Overlay ids returned by the filter; -1 means none, and the remove methods act only on a
     * positive id.
     */
    private static boolean isAddWatermark = false;
    private static boolean isAddTimestamp = false;
    private static int watermarkId = -1;
    private static int timestampId = -1;
    private RtcVideoFilter videoFilter;
    private Button skinWhitenBtn;
    private Button incWhitenParamBtm;
    private Button decWhitenParamBtm;
    private Button incGrindSkinParamBtm;
    private Button decGrindSkinParamBtm;
    private Button incToneParamBtm;
    private Button decToneParamBtm;

    /**
     * Indexes 0, 1 and 2 of the parameter array are the whiten, grind-skin and tone values shown
     * on the paired buttons. Each is clamped to 0 to 1 and reset to 0.5, 0.4, 0.5 on every toggle.
     */
    private static boolean useSkinWhiten = false;
    private static int skinWhitenId = 0;
    private static float[] skinWhitenParam = new float[]{0.5f, 0.4f, 0.5f};

    /**
     * Wires the buttons to onClick, obtains the call and video service proxies, registers as size
     * listener, then syncs button labels with the static state.
     */
    public CallDebugView(Context context) {
        super(context);
        inflate(context, R.layout.call_debug_view, this);
        contextRef = new WeakReference<>(context);
        statisticsView = findViewById(R.id.statics_view);
        statisticsView.setOnCloseListener(this);
        statisticsBtn = findViewById(R.id.statics_btn);
        statisticsBtn.setOnClickListener(this);
        findViewById(R.id.tx_1920_1080).setOnClickListener(this);
        findViewById(R.id.tx_1280_720).setOnClickListener(this);
        findViewById(R.id.tx_640_360).setOnClickListener(this);
        findViewById(R.id.tx_320_180).setOnClickListener(this);
        findViewById(R.id.tx_8fps).setOnClickListener(this);
        findViewById(R.id.tx_15fps).setOnClickListener(this);
        findViewById(R.id.mediafile_start).setOnClickListener(this);
        findViewById(R.id.mediafile_stop).setOnClickListener(this);
        findViewById(R.id.mp_dump_start).setOnClickListener(this);
        findViewById(R.id.mp_dump_stop).setOnClickListener(this);

        watermarkBtm = findViewById(R.id.watermark);
        watermarkBtm.setOnClickListener(this);
        timestampBtm = findViewById(R.id.timestamp);
        timestampBtm.setOnClickListener(this);
        priviewSrcBtn = findViewById(R.id.preview_source);
        priviewSrcBtn.setOnClickListener(this);
        pausePreviewBtn = findViewById(R.id.pause_preview);
        pausePreviewBtn.setOnClickListener(this);
        skinWhitenBtn = findViewById(R.id.skinWhiten);
        skinWhitenBtn.setOnClickListener(this);
        incWhitenParamBtm = findViewById(R.id.increase_whiten_param);
        incWhitenParamBtm.setOnClickListener(this);
        decWhitenParamBtm = findViewById(R.id.decrease_whiten_param);
        decWhitenParamBtm.setOnClickListener(this);
        incGrindSkinParamBtm = findViewById(R.id.increase_grind_skin_param);
        incGrindSkinParamBtm.setOnClickListener(this);
        decGrindSkinParamBtm = findViewById(R.id.decrease_grind_skin_param);
        decGrindSkinParamBtm.setOnClickListener(this);
        incToneParamBtm = findViewById(R.id.increase_tone_skin_param);
        incToneParamBtm.setOnClickListener(this);
        decToneParamBtm = findViewById(R.id.decrease_tone_param);
        decToneParamBtm.setOnClickListener(this);

        callService = ServiceRegistry.createAsyncProxy(InternalCallService.class);
        handler = new Handler();
        videoFilter = ServiceRegistry.createAsyncProxy(RtcVideoService.class).getVideoFilter();
        // Must be matched by removeListener in onDetachedFromWindow, or the filter keeps a
        // reference to this view.
        videoFilter.addListener(this);
        Size size = videoFilter.getPreviewSize();
        // Only a positive size replaces the 1024x576 defaults and enables the overlay buttons;
        // otherwise the buttons keep their state from the layout.
        if (size.getWidth() > 0 && size.getHeight() > 0) {
            videoWidth = size.getWidth();
            videoHeight = size.getHeight();
            watermarkBtm.setEnabled(true);
            timestampBtm.setEnabled(true);
        }

        if (previewNeedFilter) {
            priviewSrcBtn.setText("预览原始数据");
        } else {
            priviewSrcBtn.setText("预览美颜数据");
        }

        // A watermark still on from an earlier view is moved with the stored static id rather than
        // added again.
        if (isAddWatermark) {
            watermarkBtm.setText("remove watermark");
            updateWatermark();
        } else {
            watermarkBtm.setText("add watermark");
        }
        if (isAddTimestamp) {
            updateTimestamp();
            timestampBtm.setText("remove timestamp");
        } else {
            timestampBtm.setText("add timestamp");
        }
        updatePausePreviewButton();
        updateSkinWhitenButton();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The statistics button and the view's close button share one toggle. Turning off disables
        // this button for 2000 ms, the refresh interval, so a pending run sees refresh false and
        // stops before this button can post a second loop.
        if (id == R.id.statics_btn || id == R.id.statistics_close_btn) {
            if (refresh.get()) {
                refresh.set(false);
                statisticsBtn.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statisticsBtn.setEnabled(true);
                    }
                }, 2000);
                statisticsView.setVisibility(GONE);
            } else {
                refresh.set(true);
                handler.post(refreshRunnable);
                statisticsView.setVisibility(VISIBLE);
            }

        } else if (id == R.id.tx_1920_1080) {
            // Each tx_ button hands its own fixed literal to the call service proxy as it stands.
            callService.setMeetingId("1920_1080");
        } else if (id == R.id.tx_1280_720) {
            callService.setMeetingId("1280_720");
        } else if (id == R.id.tx_640_360) {
            callService.setMeetingId("640_360");
        } else if (id == R.id.tx_320_180) {
            callService.setMeetingId("320_180");
        } else if (id == R.id.tx_8fps) {
            callService.setCallIndex(8);
        } else if (id == R.id.tx_15fps) {
            callService.setCallIndex(15);
        } else if (id == R.id.mediafile_start) {
            // The argument is the log root directory path plus /config.json.
            callService.setUserId(LogManager.getRootDirPath() + "/config.json");
        } else if (id == R.id.mediafile_stop) {
            callService.release();
        } else if (id == R.id.mp_dump_start) {
            ProcessingFlags.enableDefaultFlags();
        } else if (id == R.id.mp_dump_stop) {
            ProcessingFlags.disableAllFlags();
        } else if (id == R.id.pause_preview) {
            // Flips the static flag, pushes it to the filter, then relabels the button to match.
            setNeedPreview(!needPreview);
            updatePausePreviewButton();
        } else if (id == R.id.watermark) {
            if (!isAddWatermark) {
                addWatermark();
                watermarkBtm.setText("remove watermark");
            } else {
                removeWatermark();
                watermarkBtm.setText("add watermark");
            }
            // The flag flips only after the filter call; onVideoSizeChange reads it to decide
            // whether to re-add the overlay.
            isAddWatermark = !isAddWatermark;

        } else if (id == R.id.timestamp) {

            if (!isAddTimestamp) {
                addTimestamp();
                timestampBtm.setText("remove timestamp");
            } else {
                removeTimestamp();
                timestampBtm.setText("add timestamp");
            }

            isAddTimestamp = !isAddTimestamp;

        } else if (id == R.id.preview_source) {
            // previewNeedFilter true is passed on as setPreviewSource(true), and each click flips
            // the flag, the label and the filter together.
            if (previewNeedFilter) {
                previewNeedFilter = false;
                priviewSrcBtn.setText("预览美颜数据");
                videoFilter.setPreviewSource(false);
            } else {
                previewNeedFilter = true;
                priviewSrcBtn.setText("预览原始数据");
                videoFilter.setPreviewSource(true);
            }
        } else if (id == R.id.skinWhiten) {
            // Turning off removes by the stored id and resets it to -1, while turning on stores
            // the id from addSkinWhiten. Both paths reset the parameters to 0.5, 0.4, 0.5 before
            // relabeling.
            if (useSkinWhiten) {
                videoFilter.removeSkinWhiten(skinWhitenId);
                useSkinWhiten = false;
                skinWhitenId = -1;
                skinWhitenParam = new float[]{0.5f, 0.4f, 0.5f};
                updateSkinWhitenButton();
            } else {
                skinWhitenId = videoFilter.addSkinWhiten();
                useSkinWhiten = true;
                skinWhitenParam = new float[]{0.5f, 0.4f, 0.5f};
                updateSkinWhitenButton();
            }
        } else if (id == R.id.increase_whiten_param) {
            // Indexes 0, 1 and 2 pick the whiten, grind-skin and tone parameters.
            increaseSkinWhitenParam(0);
        } else if (id == R.id.decrease_whiten_param) {
            decreaseSkinWhitenParam(0);
        } else if (id == R.id.increase_grind_skin_param) {
            increaseSkinWhitenParam(1);
        } else if (id == R.id.decrease_grind_skin_param) {
            decreaseSkinWhitenParam(1);
        } else if (id == R.id.increase_tone_skin_param) {
            increaseSkinWhitenParam(2);
        } else if (id == R.id.decrease_tone_param) {
            decreaseSkinWhitenParam(2);
        }
    }

    /**
     * Clearing refresh stops the statistics loop at its next run. Preview is forced back on,
     * static flag included, so the next view starts unpaused, and the constructor's listener
     * registration is undone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refresh.set(false);
        setNeedPreview(true);
        videoFilter.removeListener(this);
    }

    /**
     * Stores the new size even when it is zero or negative; such a size disables the overlay
     * buttons. Active overlays are re-added only on an actual change: 1280x720 to 640x360
     * recomputes them, while a repeated 1280x720 does nothing.
     */
    @Override
    public void onVideoSizeChange(int width, int height) {
        int oldVideoWidth = videoWidth;
        int oldVideoHeight = videoHeight;
        videoWidth = width;
        videoHeight = height;

        if (width > 0 && height > 0) {
            watermarkBtm.setEnabled(true);
            timestampBtm.setEnabled(true);
            if (oldVideoWidth != videoWidth || oldVideoHeight != videoHeight) {
                if (isAddWatermark) {
                    addWatermark();
                }
                if (isAddTimestamp) {

                    addTimestamp();
                }
            }
        } else {
            watermarkBtm.setEnabled(false);
            timestampBtm.setEnabled(false);
        }
    }

    /**
     * Removes any existing watermark first, so only one id is live, then adds the icon with its
     * far corner fixed at 0.95, 0.95.
     */
    private void addWatermark() {
        removeWatermark();
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        Context context = contextRef.get();
        // Only an Activity context gives the screen size; with any other context the stored
        // orientation is used as it is.
        if (context instanceof Activity) {
            Point size = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
            if (size.x < size.y) {
                // portrait screen: swap video dimensions
                videoWidth = this.videoHeight;
                videoHeight = this.videoWidth;
            }
        }
        float scaleX;
        float scaleY;
        // The box side is 20% of the shorter video dimension in pixels, so it stays square. For
        // 1280x720 on a landscape screen, scaleY is 0.2 and scaleX is 0.2*720/1280 = 0.1125,
        // giving 0.8375, 0.75, 0.95, 0.95. On a portrait screen the sides swap and scaleX becomes
        // 0.2.
        if (videoWidth < videoHeight) {
            scaleX = 0.2f;
            scaleY = 0.2f * videoWidth / videoHeight;
        } else {
            scaleY = 0.2f;
            scaleX = 0.2f * videoHeight / videoWidth;
        }
        Bitmap bmp = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.home_icon);
        watermarkId = videoFilter.addWatermark(bmp, bmp.getWidth(), bmp.getHeight(), 0.95f - scaleX, 0.95f - scaleY, 0.95f, 0.95f);
        bmp.recycle();
    }

    /**
     * Same geometry as addWatermark, but moves the existing watermarkId instead of adding; the
     * constructor uses it to restore a watermark from an earlier view.
     */
    void updateWatermark() {
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        Context context = contextRef.get();
        if (context instanceof Activity) {
            Point size = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
            if (size.x < size.y) {
                // portrait screen: swap video dimensions
                videoWidth = this.videoHeight;
                videoHeight = this.videoWidth;
            }
        }
        float scaleX;
        float scaleY;
        if (videoWidth < videoHeight) {
            scaleX = 0.2f;
            scaleY = 0.2f * videoWidth / videoHeight;
        } else {
            scaleY = 0.2f;
            scaleX = 0.2f * videoHeight / videoWidth;
        }
        videoFilter.updateWatermarkPos(watermarkId, 0.95f - scaleX, 0.95f - scaleY, 0.95f, 0.95f);
    }

    private void removeWatermark() {
        // An id of 0 or below counts as no watermark, and setting -1 makes a second call a no-op.
        if (watermarkId > 0) {
            videoFilter.removeWatermark(watermarkId);
            watermarkId = -1;
        }
    }

    /**
     * Spans 0.25 to 0.75 across, with its top 20 rows of video height above 0.95; at height 720
     * that is 0.95 - 0.0278 = 0.9222. Unlike the watermark, it ignores screen orientation.
     */
    private void addTimestamp() {
        removeTimestamp();
        timestampId = videoFilter.addDefaultTimestamp(true, 0.25f, 0.95f - 20f / videoHeight, 0.75f, 0.95f);
    }

    void updateTimestamp() {
        // Moves the timestamp through updateWatermarkPos, using the same coordinates as
        // addTimestamp.
        videoFilter.updateWatermarkPos(timestampId, 0.25f, 0.95f - 20f / videoHeight, 0.75f, 0.95f);
    }

    private void removeTimestamp() {
        if (timestampId > 0) {
            videoFilter.removeDefaultTimestamp(timestampId);
            timestampId = -1;

        }
    }

    /**
     * Steps down by 0.02, clamps at 0, relabels, then sends index and value to the filter under
     * skinWhitenId; for example, 0.4 at index 1 falls to about 0.38.
     */
    private void decreaseSkinWhitenParam(int i) {
        skinWhitenParam[i] -= 0.02;
        if (skinWhitenParam[i] < 0) skinWhitenParam[i] = 0;
        updateSkinWhitenButton();
        videoFilter.setSkinWhitenParam(skinWhitenId, i, skinWhitenParam[i]);
    }

    /**
     * Clamps at 1.0, so 0.99 becomes 1.0 rather than 1.01.
     */
    private void increaseSkinWhitenParam(int i) {
        skinWhitenParam[i] += 0.02;
        if (skinWhitenParam[i] > 1.0f) skinWhitenParam[i] = 1.0f;
        updateSkinWhitenButton();
        videoFilter.setSkinWhitenParam(skinWhitenId, i, skinWhitenParam[i]);
    }

    private void updatePausePreviewButton() {
        if (needPreview) {
            pausePreviewBtn.setText("暂停预览");
        } else {
            pausePreviewBtn.setText("继续预览");
        }
    }

    /**
     * Enables the six parameter buttons only while skin whitening is on and writes the current
     * values into their labels. When it is off, the buttons are disabled and show 0 whatever the
     * array holds.
     */
    private void updateSkinWhitenButton() {
        if (useSkinWhiten) {
            skinWhitenBtn.setText("不使用美白系列");
            incWhitenParamBtm.setEnabled(true);
            decWhitenParamBtm.setEnabled(true);
            incWhitenParamBtm.setText("增加 美白参数:" + skinWhitenParam[0]);
            decWhitenParamBtm.setText("减少 美白参数:" + skinWhitenParam[0]);
            incGrindSkinParamBtm.setEnabled(true);
            decGrindSkinParamBtm.setEnabled(true);
            incGrindSkinParamBtm.setText("增加 磨皮参数:" + skinWhitenParam[1]);
            decGrindSkinParamBtm.setText("减少 磨皮参数:" + skinWhitenParam[1]);

            incToneParamBtm.setEnabled(true);
            decToneParamBtm.setEnabled(true);
            incToneParamBtm.setText("增加 红润参数:" + skinWhitenParam[2]);
            decToneParamBtm.setText("减少 红润参数:" + skinWhitenParam[2]);
        } else {
            skinWhitenBtn.setText("使用美白系列");
            incWhitenParamBtm.setEnabled(false);
            decWhitenParamBtm.setEnabled(false);
            incGrindSkinParamBtm.setEnabled(false);
            decGrindSkinParamBtm.setEnabled(false);
            incToneParamBtm.setEnabled(false);
            decToneParamBtm.setEnabled(false);
            incWhitenParamBtm.setText("增加 美白参数: 0");
            decWhitenParamBtm.setText("减少 美白参数: 0");
            incGrindSkinParamBtm.setText("增加 磨皮参数: 0");
            decGrindSkinParamBtm.setText("减少 磨皮参数: 0");
            incToneParamBtm.setText("增加 红润参数: 0");
            decToneParamBtm.setText("减少 红润参数: 0");

        }
    }

    /**
     * Keeps the static flag and the filter in step; onDetachedFromWindow calls this with true.
     */
    private void setNeedPreview(boolean need) {
        needPreview = need;
        videoFilter.setNeedPreview(needPreview);
    }
}
