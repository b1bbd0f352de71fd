/*
 * File upload payload: a numeric type and a text comment.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class UploadFileInfo implements Serializable {

	public int uploadFileType;//上传文件类型
	public String uploadFileComments;//上传文件备注
}
