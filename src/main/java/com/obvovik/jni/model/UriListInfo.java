/*
 * Carries a list of URI strings as one serializable record.
 */
package com.obvovik.jni.model;

import java.io.Serializable;
import java.util.List;

public class UriListInfo implements Serializable {
    public List<String> urilist;
}
