/*
 * Names the two layout modes that LayoutConfig is built with.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum LayoutMode implements Serializable {
    kLayoutModeNemoApp,
    kLayoutModeNemoHome,
}
