/*
 * Holds session-limit settings: a count and a duration with defaults 4 and 30, an optional prompt,
 * and three string keys naming limit-exceeded cases.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class SessionLimit implements Serializable {

    // office.nemo的会话时长达到上限
    public static final String OFFICE_NEMO_EXCEED_LIMIT_TIME = "OFFICE_NEMO_SESSION_EXCEED_LIMIT_TIME";
    // conf的会话时长达到上限
    public static final String CONF_EXCEED_LIMIT_TIME = "CONF_SESSION_EXCEED_LIMIT_TIME";
    // home.nemo的会话时长达到上限
    public static final String HOME_NEMO_EXCEED_LIMIT_TIME = "HOME_NEMO_SESSION_EXCEED_LIMIT_TIME";

    public int maxCount = 4;
    public int maxDuration = 30;
    public String prompt;
}
