/*
 * Pairs a layout mode, fixed at construction, with a list of surface snapshots that callers assign
 * afterwards; the list stays null until then.
 */
package com.obvovik.jni.model;

import com.obvovik.video.SurfaceTextureSnapshot;

import java.io.Serializable;
import java.util.List;

public class LayoutConfig implements Serializable {

    public List<SurfaceTextureSnapshot> layoutUIResources;
    public final LayoutMode layoutMode;

    public LayoutConfig(LayoutMode mode) {
        this.layoutMode = mode;
    }
}
