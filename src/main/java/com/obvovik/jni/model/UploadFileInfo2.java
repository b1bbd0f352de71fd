/*
 * Pairs an integer upload file type with free-text comments.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class UploadFileInfo2 implements Serializable {
    public int uploadFileType;
    public String uploadFileComments;
}
