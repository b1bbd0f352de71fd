/*
 * Carries a participant count together with the per-participant layout entries.
 */
package com.obvovik.jni.model;

import java.io.Serializable;
import java.util.List;

public class ConfereeLayoutList implements Serializable {
    public int participantsCount;

    public List<ConfereeLayoutInfo> layoutInfos;


}
