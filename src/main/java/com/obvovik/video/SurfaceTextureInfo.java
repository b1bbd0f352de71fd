/*
 * Holds one pool entry: its view id, its SurfaceTexture, the GL texture name and the id returned
 * by the native side.
 */
package com.obvovik.video;

import android.graphics.SurfaceTexture;

public class SurfaceTextureInfo {

    public final int viewId;
    public SurfaceTexture surface;
    int textureId;
    int nativeId;

    SurfaceTextureInfo(int viewId) {
        super();
        this.viewId = viewId;
    }
    
    /**
     * Does not null out surface, so a second call releases the same texture again.
     */
    public void release(){
        if(surface != null){
            surface.release();
        }
    }

    @Override
    public String toString() {
        // The surfaceName label prints textureId, the GL texture name.
        return "SurfaceTextureInfo{viewId=" + this.viewId + ", nativeId=" + this.nativeId + ", surfaceName=" + this.textureId + ", surface=" + this.surface + "}";
    }
}
