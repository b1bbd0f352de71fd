package com.obvovik.media;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView that also tells its renderer when the surface goes away (on the GL thread, before
 * the context is lost), and names pause/resume after the view's lifecycle calls.
 */
public class OpenGlSurfaceView extends GLSurfaceView {

    public interface RenderCallback extends GLSurfaceView.Renderer {
        void onSurfaceDestroyed();
    }

    public interface EglContextFactoryCallback extends GLSurfaceView.EGLContextFactory {
    }

    private RenderCallback renderCallback;

    public OpenGlSurfaceView(Context context) {
        super(context);
    }

    public OpenGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLContextFactory(EglContextFactoryCallback factory) {
        super.setEGLContextFactory(factory);
    }

    public void setRenderer(RenderCallback renderer) {
        this.renderCallback = renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        final RenderCallback callback = renderCallback;
        if (callback != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    callback.onSurfaceDestroyed();
                }
            });
        }
        super.surfaceDestroyed(holder);
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }
}
