/*
 * Shows one video stream inside this ViewGroup through a single child view chosen by the bound
 * layout. The child is a GL view that draws a named source on request, a filtered preview for the
 * local source, a SurfaceView or TextureView for a numbered surface, or a bare TextureView in
 * custom mode. setConfereeLayout decides the binding, bindVideoViewBySourceId and
 * bindVideoViewBySurface replace the child, and checkResize with onLayout fits surface children to
 * the video's aspect ratio. checkGlRender combines visibility, attachment and GL surface state to
 * start or stop RenderManager frame callbacks, which reach the GL child through onRender.
 * Detaching, a null layout or a new surface id tears down the old child before anything new is
 * built.
 */
package com.obvovik.open.video;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.obvovik.AppConfig;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.log.Loggers;
import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.media.FilteredPreviewView;
import com.obvovik.media.OpenGLES2NativeRenderer;
import com.obvovik.media.OpenGlSurfaceView;
import com.obvovik.video.RenderManager;
import com.obvovik.video.SurfaceTextureHandler;
import com.obvovik.video.SurfaceTextureInfo;
import com.obvovik.video.SurfaceTexturePool;

import java.util.logging.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 显示视频的控件
 */
public final class RtcVideoView extends ViewGroup implements RenderManager.RenderListener {

    private static final Logger LOGGER = Loggers.getLogger("RtcVideoView");

    /**
     * Id of the surface-backed binding; 0 means no surface binding, and values above 0 are the
     * ones reported to SurfaceTextureHandler on attach and detach.
     */
    private int mVideoViewId;
    /**
     * The single video child currently hosted; it is replaced whenever the binding kind or id
     * changes and is null while nothing is bound.
     */
    private View mVideoView;
    /**
     * SurfaceTexture taken from SurfaceTexturePool for the TextureView path; its frame listener is
     * cleared before this view lets go of it.
     */
    private SurfaceTexture mVideoSurface;
    /**
     * Same object as mVideoView when that child is an OpenGlSurfaceView, otherwise null; onPause,
     * onResume and onRender use it to choose between the GL path and the surface path.
     */
    private OpenGlSurfaceView mVideoViewRef;
    /**
     * Source drawn by the GL renderer; empty means none, which stops render-listener registration
     * and makes onDrawFrame just clear the screen.
     */
    private String sourceId = "";
    /**
     * Once set, layout updates still record size and rotation but never rebind the child.
     */
    private boolean isCustomRenderMode;
    private TextView debugView;
    /**
     * Read once at construction; enableSurfaceView picks SurfaceView over TextureView for surface
     * bindings and also changes how decoderRotation is updated.
     */
    private PlatformInfo.VideoOutInfo videoOut = AppConfig.getInstance().videoOut;
    /**
     * Last bounds passed to onLayout, in parent coordinates; null until the first layout, which
     * checkResize and layoutSelf use to tell whether a layout has happened.
     */
    private LayoutPosition position;
    //适配大小
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    /**
     * Rotation that decides whether the decoded picture is landscape; -1 means not yet received,
     * and since -1 % 2 is -1 in Java it counts as portrait.
     */
    private int decoderRotation = -1;
    private boolean forceFull = false;
    /**
     * Set when a child that needs a fitted rectangle is bound, so later bound changes in onLayout
     * recompute targetRect.
     */
    private boolean needCheckResize;

    private boolean isShowing = false;
    private boolean isAttached = false;
    /**
     * glEnable is true between GL surface creation and destruction; glSurfaceDestroy records that
     * the GL surface went away, so the next time the view becomes visible the GL child is rebuilt.
     */
    private boolean glEnable = false;
    private boolean glSurfaceDestroy = false;

    public RtcVideoView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    public RtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    //设为true，显示自定义的图片，忽略其他更新
    public void enableCustomRenderMode() {
        // Only takes effect while no child exists; the plain TextureView is left for outside code
        // to draw into through getTextureView.
        if (mVideoView == null) {
            LOGGER.info(hashCode() + ".enableCustomRenderMode");
            isCustomRenderMode = true;
            needCheckResize = true;
            //custom event for textureView
            mVideoView = new TextureView(getContext());
            addView(mVideoView);
        }
    }

    public void enableDebugView() {
        if (this.debugView == null) {
            this.debugView = new TextView(getContext());
            debugView.setTextSize(18);
            debugView.setTextColor(0xFF00FF00);
            addView(debugView);
        }
    }

    public TextureView getTextureView() {
        // Also returns null for SurfaceView, GL and filtered-preview children, and when nothing is
        // bound.
        if (mVideoView instanceof TextureView) {
            return (TextureView) mVideoView;
        } else {
            return null;
        }
    }

    public void forceFullScreen() {
        // Switches checkResize from fitting by orientation to covering: the side with the larger
        // scale fills the view and the other overflows.
        this.forceFull = true;
    }

    public void setConfereeLayout(RtcConfereeLayout conferee) {
        // A null layout is a full reset; clearing sourceId and glEnable first lets checkGlRender
        // unregister from RenderManager before the child is dropped.
        if (conferee == null) {
            LOGGER.warning(hashCode() + ".setConfereeLayout: reset");
            sourceId = "";
            glEnable = false;
            checkGlRender();
            if (mVideoViewId > 0) {
                LOGGER.info(hashCode() + ".onDetachedFromWindow: mViewId=" + mVideoViewId
                        + (mVideoSurface != null ? (", mSurface=" + mVideoSurface.hashCode()) : ""));
                SurfaceTextureHandler.onDetachedFromWindow(mVideoViewId);
                mVideoViewId = 0;
            }

            if (mVideoView != null) {
                removeView(mVideoView);
                mVideoView = null;
                mVideoViewRef = null;
                LOGGER.severe(hashCode() + ".setConfereeLayout next session will re-build TextureView");
            }
        } else {
            LOGGER.info(hashCode() + ".setConfereeLayout: id=" + conferee.id + ", state=" + conferee.layoutState +
                    ", rotation=" + conferee.rotation);
            // decoderRotation changes only on a received layout; with SurfaceView output it keeps
            // the first received value, otherwise each received layout overwrites it.
            if (RtcConfereeLayout.LayoutState.kLayoutStateReceived.equals(conferee.layoutState)) {
                if (!videoOut.enableSurfaceView || decoderRotation == -1) {
                    decoderRotation = conferee.rotation;
                }
            }

            setConfereeLayout(conferee.videoSourceId, conferee.videoViewId, conferee.width, conferee.height, conferee.rotation);
            // Rechecks GL registration, since the overload may have changed sourceId.
            checkGlRender();
        }
    }

    @Deprecated
    public void setConfereeLayout(String videoSourceId, int videoViewId, int width, int height, int rotation) {
        LOGGER.info(hashCode() + ".setConfereeLayout: sourceId=" + videoSourceId + ", viewId=" + videoViewId +
                ", width=" + width + ", height=" + height + ", rotation=" + rotation);
        // Size or rotation changes drive the debug text and a later checkResize; unchanged values
        // skip both.
        boolean hasChanged = this.videoRotation != rotation;
        hasChanged = hasChanged || this.videoWidth != width || this.videoHeight != height;
        if (hasChanged) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.videoRotation = rotation;
            if (debugView != null) {
                debugView.setText(width + "x" + height + " " + rotation);
            }
        }

        if (isCustomRenderMode) {
            LOGGER.warning(hashCode() + ".setConfereeLayout by enable custom render mode");
        } else {
            // Source-id GL rendering is used only when neither the new layout nor the current
            // binding carries a surface id; otherwise sourceId is cleared, which unregisters GL
            // rendering, and the surface id is bound, where id 0 just tears the surface child
            // down.
            if (videoViewId == 0 && mVideoViewId == 0) {
                this.sourceId = videoSourceId;
                bindVideoViewBySourceId(videoSourceId);
            } else {
                this.sourceId = "";
                checkGlRender();
                bindVideoViewBySurface(videoViewId);
            }
        }

        // Runs after binding so the resize applies to the new child; checkResize does nothing when
        // there is neither custom mode nor a surface id.
        if (hasChanged) {
            checkResize(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        LOGGER.info(hashCode() + ".onAttachedToWindow");
        super.onAttachedToWindow();
        // Attachment is one of the four conditions checkGlRender needs.
        isAttached = true;
        checkGlRender();
    }

    private Rect targetRect;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (debugView != null) {
            // The debug text sits at the top left, 300 by 60.
            debugView.layout(0, 0, 300, 60);
            debugView.bringToFront();
        }

        if (position == null) {
            position = new LayoutPosition();
        }
        // checkResize(true) only computes targetRect, because true keeps it from calling
        // layoutSelf, which would re-enter onLayout; it runs only when the bounds moved and a
        // fitted child was bound.
        if (position.setPosition(l, t, r, b) && needCheckResize) {
            checkResize(true);
        }

        if (mVideoView == null) {
            LOGGER.severe(hashCode() + ".onLayout. exit 1");
            return;
        }

        // A surface-id child uses the fitted targetRect; every other child fills this view. Both
        // are in this view's own coordinates, not the parent's l and t.
        if (mVideoViewId != 0 && (targetRect != null)) {
            // Re-lays the child only when its bounds differ, avoiding needless layout passes.
            if ((targetRect.left != mVideoView.getLeft())
                    || (targetRect.top != mVideoView.getTop())
                    || (targetRect.right != mVideoView.getRight())
                    || (targetRect.bottom != mVideoView.getBottom())) {
                mVideoView.layout(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
            }
            return;
        }

        // Example: parent bounds 100,50,740,410 give the child 0,0,640,360.
        if (0 != mVideoView.getLeft() || 0 != mVideoView.getTop()
                || r - l != mVideoView.getRight() || b - t != mVideoView.getBottom()) {
            mVideoView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LOGGER.info(hashCode() + ".onDetachedFromWindow");
        // The handler is told the surface id is leaving before the child and its listeners are
        // released.
        if (mVideoViewId > 0) {
            LOGGER.info(hashCode() + ".onDetachedFromWindow: mViewId=" + mVideoViewId +
                    ", mSurface=" + (mVideoSurface != null ? mVideoSurface.hashCode() : "null"));
            SurfaceTextureHandler.onDetachedFromWindow(mVideoViewId);
            // The child is dropped below, so the next layout with this id builds a new one.
            mVideoViewId = 0;
        }

        // Clearing isAttached before checkGlRender unregisters from RenderManager while the GL
        // child still exists.
        isAttached = false;
        checkGlRender();
        // Dropping the frame listener and the texture listener keeps the pooled texture from
        // calling back into this view once it is gone.
        if (mVideoSurface != null) {
            LOGGER.info(hashCode() + ".onDetachedFromWindow: setOnFrameAvailableListener");
            mVideoSurface.setOnFrameAvailableListener(null);
            mVideoSurface = null;
        }

        if (mVideoView instanceof TextureView) {
            ((TextureView) mVideoView).setSurfaceTextureListener(null);
        }

        //clear reference
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
            mVideoViewRef = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        LOGGER.info(hashCode() + ".onVisibilityChanged: " + visibility);
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE counts as hidden and unregisters GL rendering.
        isShowing = (visibility == View.VISIBLE);
        checkGlRender();

        // When the GL surface was destroyed while hidden, the old GL child is discarded on show;
        // mVideoView must be null first, because bindVideoViewBySourceId builds nothing while a
        // child exists.
        if (isShowing && glSurfaceDestroy && (mVideoView instanceof OpenGlSurfaceView)) {
            removeView(mVideoView);
            mVideoView = null;
            mVideoViewRef = null;
            LOGGER.severe(hashCode() + ".onVisibilityChanged will re-build TextureView");
            bindVideoViewBySourceId(sourceId);
        }
    }

    /**
     * Forwards to the GL child when there is one; for a surface binding it reports the id detached
     * to the handler but keeps the child.
     */
    public void onPause() {
        if (mVideoViewRef != null) {
            mVideoViewRef.pause();
        } else {
            if (mVideoViewId > 0) {
                SurfaceTextureHandler.onDetachedFromWindow(mVideoViewId);
            }
        }
    }

    /**
     * Mirror of onPause; for a surface binding the id is reported attached again.
     */
    public void onResume() {
        if (mVideoViewRef != null) {
            mVideoViewRef.resume();
        } else {
            if (mVideoViewId > 0) {
                SurfaceTextureHandler.onAttachedToWindow(mVideoViewId);
            }
        }
    }

    /**
     * Registers for RenderManager callbacks only while a GL child exists, the view is visible and
     * attached, the GL surface is live and a source id is set; any missing condition removes the
     * registration, and non-GL children never register.
     */
    private void checkGlRender() {
        if (!(mVideoView instanceof OpenGlSurfaceView)) {
            return;
        }
        LOGGER.info(hashCode() + ".checkGlRender: isShowing=" + isShowing
                + ", isAttached=" + isAttached + ", glEnable=" + glEnable + ", sourceId=" + sourceId);
        if (isShowing && isAttached && glEnable && !TextUtils.isEmpty(sourceId)) {
            RenderManager.addRenderListener(this);
        } else {
            RenderManager.removeRenderListener(this);
        }
    }

    private void bindVideoViewBySourceId(String videoSourceId) {
        LOGGER.info(hashCode() + ".bindVideoViewBySourceId: " + videoSourceId);
        // Builds a child only when none exists and a source id is given, so calls while bound do
        // nothing.
        if (mVideoView == null && !TextUtils.isEmpty(videoSourceId)) {
            RtcVideoService videoService = ServiceRegistry.createAsyncProxy(RtcVideoService.class);
            // Only the filtered local preview uses FilteredPreviewView; it leaves mVideoViewRef
            // null, so it gets no render requests and no pause or resume calls.
            if (videoService.getVideoFilter().isEnable()
                    && "LocalPreviewID".equals(videoSourceId)) {
                mVideoView = new FilteredPreviewView(getContext());
                mVideoViewRef = null;
            } else {
                // GL child with a version 2 context from ContextFactory in render-when-dirty mode,
                // so frames are drawn only when onRender asks for them.
                mVideoView = new OpenGlSurfaceView(getContext());
                mVideoViewRef = (OpenGlSurfaceView) mVideoView;
                mVideoViewRef.setEGLContextFactory(new ContextFactory());
                mVideoViewRef.setEGLContextClientVersion(2);
                mVideoViewRef.setRenderer(new Renderer(new OpenGLES2NativeRenderer(), hashCode()));
                mVideoViewRef.setRenderMode(OpenGlSurfaceView.RENDERMODE_WHEN_DIRTY);
            }

            addView(mVideoView);
            // Lays out at once if the view was already laid out, otherwise requests a layout.
            layoutSelf();
        }
    }

    /**
     * 绑定显示的内容
     * 当前调用的时间节点只有
     * 1. layout更新
     */
    private void bindVideoViewBySurface(int viewId) {
        // Rebinding the same id does nothing, so repeated layouts with one id keep the existing
        // child.
        if (this.mVideoViewId == viewId) {
            return;
        }
        //已经存在绑定，取消解绑
        LOGGER.info(hashCode() + ".bindVideoViewBySurface: viewId changed, from "
                + this.mVideoViewId + " to " + viewId);
        // The previous binding is torn down in order: report detach, clear the frame callback,
        // remove the child.
        if (this.mVideoViewId > 0) {
            SurfaceTextureHandler.onDetachedFromWindow(mVideoViewId);
        }

        if (mVideoSurface != null) {
            //销毁时需要注销回调，防止不能释放
            mVideoSurface.setOnFrameAvailableListener(null);
        }

        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
            mVideoViewRef = null;
        }

        this.mVideoViewId = viewId;
        // Id 0 ends with no child and leaves needCheckResize unchanged.
        if (mVideoViewId == 0) {
            return; //默认先隐藏
        }

        // A surface child is fitted with targetRect, so later layout changes must recompute it.
        needCheckResize = true;
        LOGGER.info(hashCode() + ".bindVideoViewBySurface: found surface, mVideoViewId=" + mVideoViewId);

        // With SurfaceView, the handler gets the Surface from the holder callback once it exists,
        // so nothing is reported attached here.
        if (videoOut.enableSurfaceView) {
            //使用SurfaceView
            SurfaceView replacement = new SurfaceView(getContext());
            mVideoView = replacement;
            replacement.getHolder().addCallback(new SurfaceViewHolderCallback(this, mVideoViewId));
            replacement.setVisibility(VISIBLE);
            addView(replacement);
        } else {
            SurfaceTextureInfo info = SurfaceTexturePool.getInfo(mVideoViewId);
            // Without pool info, the new id stays recorded but no child is added.
            if (info == null) {
                LOGGER.severe(hashCode() + ".bindVideoViewBySurface: not found surface, mVideoViewId=" + mVideoViewId);
                return;
            }
            this.mVideoSurface = info.surface;

            TextureView replacement = new TextureView(getContext());
            mVideoView = replacement;
            replacement.setVisibility(VISIBLE);
            // The listener keeps the pool info so it can tell, at creation and destruction,
            // whether the pool supplied the texture.
            replacement.setSurfaceTextureListener(new SurfaceTextureListener(this, info));
            addView(replacement);

            // A pooled texture is handed to the TextureView directly and the id is reported
            // attached; without one, the TextureView makes its own texture, which the listener
            // reports through onSurfaceCreated.
            if (mVideoSurface != null) {
                replacement.setSurfaceTexture(mVideoSurface);
                SurfaceTextureHandler.onAttachedToWindow(mVideoViewId);
            }
        }

        layoutSelf();
    }

    /**
     * Computes targetRect, the child rectangle in this view's coordinates that keeps the video's
     * aspect ratio, centered in the view; only custom mode and surface bindings use it.
     */
    private void checkResize(boolean bindChildView) {
        if (!isCustomRenderMode && mVideoViewId == 0) {
            return;
        }
        // Before the first layout there are no bounds to fit against, so it only asks for a
        // layout, and onLayout calls back here later.
        if (position == null) {
            layoutSelf();
            return;
        }

        Rect prev = new Rect(position.l, position.t, position.r, position.b);

        final int viewWidth = position.r - position.l;
        final int viewHeight = position.b - position.t;
        boolean screenLandscape = viewWidth > viewHeight;

        // An odd or unset decoder rotation means a portrait picture, so width and height trade
        // places whatever the view orientation: 1280x720 at rotation 1 is fitted as 720x1280.
        boolean videoLandscape = decoderRotation % 2 == 0;
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;

        LOGGER.severe(hashCode() + ".checkResize: viewLandscape=" + screenLandscape
                + ", videoRotation=" + videoRotation
                + ", decoderLandscape=" + videoLandscape +
                ", decoderRotation=" + decoderRotation);

        if (screenLandscape) {
            if (!videoLandscape) {
                //视频竖屏了
                videoWidth = this.videoHeight;
                videoHeight = this.videoWidth;
            }
        } else {
            if (!videoLandscape) {
                videoWidth = this.videoHeight;
                videoHeight = this.videoWidth;
            }
        }

        // A zero size falls back to the view size, which avoids dividing by zero; a 0x0 video then
        // fills the view.
        if (videoWidth == 0) {
            videoWidth = viewWidth;
        }
        if ((videoHeight == 0)) {
            videoHeight = viewHeight;
        }

        double scaleX = 1.0 * viewWidth / videoWidth;
        double scaleY = 1.0 * viewHeight / videoHeight;
        LOGGER.severe(hashCode() + ".checkResize: " + viewWidth + "/" + videoWidth + "=" + scaleX
                + ", " + viewHeight + "/" + videoHeight + "=" + scaleY);

        long BASE = 1000L;
        // Without forceFull, landscape video fills the width and portrait video fills the height.
        // Example: view 1080x1920, video 1280x720 at rotation 0 gives scaleX 0.84375 and scaleY
        // about 2.667; landscape fills the width, so width is 1080, height is
        // (int)(720*0.84375)=607 and orgY is (1920-607)/2=656, giving 0,656,1080,1263. With
        // forceFull, scaleX is not larger, so the height fills: width (int)(1280*2.667)=3413 and
        // orgX -1166.
        boolean fillParent = forceFull ? (scaleX * BASE > scaleY * BASE) : videoLandscape;
        int newWidth;
        int newHeight;
        if (fillParent) {
            newWidth = viewWidth;
            newHeight = (int) (videoHeight * scaleX);
        } else {
            newWidth = (int) (videoWidth * scaleY);
            newHeight = viewHeight;
        }
        // Origins go negative when the fitted size exceeds the view, as in the forceFull case.
        int orgX = (viewWidth - newWidth) / 2;
        int orgY = (viewHeight - newHeight) / 2;
        Rect tempRect = new Rect(orgX, orgY, orgX + newWidth, orgY + newHeight);
        // targetRect is reused and updated only when the result differs; an unchanged result
        // returns without any layout.
        if (targetRect == null) {
            targetRect = tempRect;
        } else {
            if (targetRect.equals(tempRect)) {//do not need update
                LOGGER.severe(hashCode() + ".checkResize: exit, target not updated");
                return;
            } else {
                targetRect.set(tempRect);
            }
        }
        LOGGER.info(hashCode() + ".checkResize: src=" + prev.toShortString()
                + ", tar=" + targetRect.toShortString());

        // When called from onLayout, the caller is already laying out and applies targetRect
        // itself.
        if (bindChildView) {
            return;
        }

        layoutSelf();
    }

    /**
     * Before the first layout only a layout request is possible; after it, onLayout reruns with
     * the stored bounds so a new child or targetRect takes effect at once, then a redraw is
     * requested.
     */
    private void layoutSelf() {
        if (position == null) {
            requestLayout();
        } else {
            onLayout(true, position.l, position.t, position.r, position.b);
            invalidate();
        }
    }

    @Override
    public void onRender() {
        // RenderManager calls this only while checkGlRender keeps the view registered; it asks the
        // GL child for one frame.
        if (mVideoViewRef != null) {
            mVideoViewRef.requestRender();
        }
    }

    /**
     * Animates a view's bounds by re-laying it out each frame between two rectangles, slowing
     * toward the end.
     */
    private static class ResizeMoveAnimation extends Animation {
        private View view;
        private int fromLeft;
        private int fromTop;
        private int fromRight;
        private int fromBottom;
        private int toLeft;
        private int toTop;
        private int toRight;
        private int toBottom;

        ResizeMoveAnimation(View view, Rect from, Rect to, int duration) {
            this(view, from.left, from.top, from.right, from.bottom, to.left, to.top, to.right, to.bottom, duration);
        }

        ResizeMoveAnimation(View view, int fromLeft, int fromTop, int fromRight, int fromBottom,
                            int toLeft, int toTop, int toRight, int toBottom, int duration) {
            this.view = view;
            this.toLeft = toLeft;
            this.toTop = toTop;
            this.toRight = toRight;
            this.toBottom = toBottom;
            this.fromLeft = fromLeft;
            this.fromTop = fromTop;
            this.fromRight = fromRight;
            this.fromBottom = fromBottom;

            setDuration(duration);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // Example: left going from 0 to 100 at interpolated time 0.5 gives 50; each edge is
            // cast to int, which truncates fractions.
            float l = fromLeft + (toLeft - fromLeft) * interpolatedTime;
            float t2 = fromTop + (toTop - fromTop) * interpolatedTime;
            float r = fromRight + (toRight - fromRight) * interpolatedTime;
            float b = fromBottom + (toBottom - fromBottom) * interpolatedTime;
            view.layout((int) l, (int) t2, (int) r, (int) b);
        }
    }

    public static class LayoutPosition {
        public int l; //left
        public int t; //top
        public int r; //right
        public int b; //bottom

        /**
         * Always stores the new edges and reports whether any differed; the first call against the
         * zero defaults reports a change unless every edge is 0.
         */
        public boolean setPosition(int l, int t, int r, int b) {
            boolean hasChanged = (this.l != l) || (this.t != t) || (this.r != r) || (this.b != b);
            this.l = l;
            this.t = t;
            this.r = r;
            this.b = b;
            return hasChanged;
        }
    }

    /**
     * TextureView callbacks for a surface binding, which tell apart a texture from the pool and
     * one the TextureView made.
     */
    private static class SurfaceTextureListener implements TextureView.SurfaceTextureListener {
        private RtcVideoView videoView;
        private SurfaceTextureInfo info;

        SurfaceTextureListener(RtcVideoView videoView, SurfaceTextureInfo info) {
            this.videoView = videoView;
            this.info = info;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LOGGER.info(videoView.hashCode() + ".onSurfaceTextureAvailable: mVideoViewId=" + info.viewId +
                    ", surface=" + surface.hashCode());
            // Only a texture the TextureView made is reported to the handler; a pooled texture was
            // already reported attached at bind time.
            if (info.surface == null) {
                SurfaceTextureHandler.onSurfaceCreated(info.viewId, surface, true);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LOGGER.info(videoView.hashCode() + ".onSurfaceTextureDestroyed: mVideoViewId=" + info.viewId +
                    ", surface=" + surface.hashCode());

            // A self-made texture is reported destroyed and released later through the handler,
            // while a pooled one is handed back to the pool. Returning false tells the TextureView
            // not to release the texture itself.
            if (info.surface == null) {
                SurfaceTextureHandler.onSurfaceDestroyed(info.viewId, surface, true);
                SurfaceTextureHandler.releaseDelayed(surface);
            } else {
                SurfaceTexturePool.replaceSurfaceTexture(info.viewId, info.surface, false);
            }
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * SurfaceView counterpart: reports the holder's Surface for its fixed id on creation and
     * destruction, passing false where the TextureView listener passes true.
     */
    private static class SurfaceViewHolderCallback implements SurfaceHolder.Callback {
        private final RtcVideoView videoView;
        private final int viewId;
        private Surface surface;

        SurfaceViewHolderCallback(RtcVideoView v, int id) {
            this.videoView = v;
            this.viewId = id;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            LOGGER.info(videoView.hashCode() + ".surfaceCreated: mVideoViewId=" + viewId + ", surface=" + surface);
            SurfaceTextureHandler.onSurfaceCreated(viewId, surface, false);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surface = holder.getSurface();
            LOGGER.info(videoView.hashCode() + ".surfaceDestroyed: mVideoViewId=" + viewId + ", surface=" + surface);
            SurfaceTextureHandler.onSurfaceDestroyed(viewId, surface, false);
        }
    }

    /**
     * An inner class so GL callbacks read and set the outer glEnable, glSurfaceDestroy and
     * sourceId; the hashCode passed in is the outer view's and appears in logs.
     */
    private class Renderer implements OpenGlSurfaceView.RenderCallback {
        private OpenGLES2NativeRenderer jniRender;
        private int viewWidth;
        private int viewHeight;
        private boolean created;
        private int hashCode;

        Renderer(OpenGLES2NativeRenderer jniRender, int hashCode) {
            LOGGER.info(hashCode + ".Renderer " + hashCode());
            this.jniRender = jniRender;
            this.hashCode = hashCode;
            created = false;
            // A new renderer means a new GL child, so the destroyed flag left by the old one is
            // cleared.
            glSurfaceDestroy = false;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            LOGGER.info(hashCode + ".onSurfaceCreated " + hashCode());
            created = true;
            // The native renderer is initialized and glEnable set before checkGlRender, so
            // registration can start as soon as the surface exists.
            glEnable = true;
            glSurfaceDestroy = false;
            jniRender.init();
            checkGlRender();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Last surface size, passed to each native draw.
            viewWidth = width;
            viewHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Draws only between creation and destruction; with no source the frame is only
            // cleared.
            if (created && glEnable) {
                if (TextUtils.isEmpty(sourceId)) {
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                } else {
                    jniRender.draw(sourceId, viewWidth, viewHeight);
                }
            } else {
                LOGGER.severe(hashCode + ".onDrawFrame, created=" + created + ", glEnable=" + glEnable + " " + hashCode());
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            LOGGER.info(hashCode + ".onSurfaceDestroyed " + hashCode());
            // Clears glEnable and unregisters before the native uninit; created keeps uninit from
            // running twice, and glSurfaceDestroy makes the next show rebuild the child.
            glEnable = false;
            glSurfaceDestroy = true;
            checkGlRender();
            if (created) {
                created = false;
                jniRender.uninit();
            }
        }
    }

    private static class ContextFactory implements OpenGlSurfaceView.EglContextFactoryCallback {
        /**
         * EGL attribute key for the client API version, as the field name says.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // Requests an OpenGL ES 2 context to match setEGLContextClientVersion(2); the list
            // ends with EGL_NONE and no share context is given.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }
}
