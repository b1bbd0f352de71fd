package com.obvovik.media;

import android.opengl.GLES20;

/**
 * Draws a video source into the current GLES2 surface. The engine stand-in decodes no remote
 * video, so a source with frames is shown as a grey field and one without as black.
 */
public class OpenGLES2NativeRenderer {
    private boolean ready;

    public void init() {
        ready = true;
    }

    public void draw(String sourceId, int width, int height) {
        if (!ready) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        float level = DataSourceNativeManager.hasFrame(sourceId) ? 0.25f : 0f;
        GLES20.glClearColor(level, level, level, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void uninit() {
        ready = false;
    }
}
