/*
 * Carries a single flag telling whether howling was detected.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class HowlingInfo implements Serializable {
    public boolean howlingDetected;
}
