/*
 * Declares the native entry points that receive surface and window events keyed by view id, and
 * schedules a SurfaceTexture to be released later on the DelayedExecutor.
 */
package com.obvovik.video;

import android.graphics.SurfaceTexture;

import com.obvovik.DelayedExecutor;
import com.obvovik.log.Loggers;

import java.util.logging.Logger;

public class SurfaceTextureHandler {

    static final Logger LOG = Loggers.getLogger("SurfaceTextureHandler");

    public static native void onSurfaceCreated(int viewId, Object _surface, boolean createOrDelete);
    
    public static native void onSurfaceChanged(int viewId, Object _surface, boolean createOrDelete); 
    
    public static native void onSurfaceDestroyed(int viewId, Object _surface, boolean createOrDelete);

    /**
     * SurfaceTexturePool stores the int returned here as the entry's nativeId.
     */
    public static native int getSurfaceTexture(int viewId, Object _surfaceTexture);
    
    public static native void onAttachedToWindow(int viewId);
    public static native void onDetachedFromWindow(int viewId);
    public static native void onDetachedAllWindow();

    /** Releases the texture after a delay of 10 seconds. */
    public static void releaseDelayed(final SurfaceTexture oldTexture){
        // A null texture schedules nothing.
        if(oldTexture == null)return;
        DelayedExecutor.postDelayed(new Runnable() { 
            @Override
            public void run() {
                // Runs when DelayedExecutor runs the task, not on the caller's stack, so
                // oldTexture stays usable until the delay has passed.
                oldTexture.release();
                LOG.info("SurfaceTexture " + oldTexture.hashCode() + " released"); 
            }
        }, 10000);
    }
    
}
