/*
 * Identifies a task by a long ID; UploadLogInfo extends it.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    public long taskId;
}
