/*
 * Names two layout sub-modes, Sub1xN and SubMxN.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum LayoutSubMode implements Serializable {
    kLayoutSubModeSub1xN,
    kLayoutSubModeSubMxN,
}
