package com.obvovik.video;

import java.io.Serializable;

/**
 * Carries only the view id of a pool entry, in a serializable form.
 */
public class SurfaceTextureSnapshot implements Serializable {
    public final int viewId;

    SurfaceTextureSnapshot(SurfaceTextureInfo t) {
        this.viewId = t.viewId;
    }
}
