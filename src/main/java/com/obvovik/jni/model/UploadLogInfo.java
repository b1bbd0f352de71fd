/*
 * Extends TaskInfo with an upload outcome and comments.
 */
package com.obvovik.jni.model;

import com.obvovik.open.RtcUploadLogListener;

import java.io.Serializable;

public class UploadLogInfo extends TaskInfo implements Serializable {
    private boolean succeed;
    private String comments;

    /**
     * Copies the inherited taskId, succeed into success and comments into response of a new
     * result.
     */
    public RtcUploadLogListener.Result toUploadLogResult() {
        RtcUploadLogListener.Result result = new RtcUploadLogListener.Result();
        result.taskId = taskId;
        result.success = succeed;
        result.response = comments;
        return result;
    }
}
