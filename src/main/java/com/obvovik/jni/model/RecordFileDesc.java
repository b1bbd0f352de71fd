/*
 * Files of a finished recording: request code, metadata file names, mp4 name and thumbnail name.
 * EventDispatcher posts it to the record handler.
 */
package com.obvovik.jni.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordFileDesc implements Serializable {
	public int requestCode;
	public ArrayList<String> metaDataFileName;
	public String mp4FileName;
	public String thumnailFileName;

	@Override
	public String toString() {
		return "RecordFileDesc{" +
				"requestCode=" + requestCode +
				", metaDataFileName=" + metaDataFileName +
				", mp4FileName='" + mp4FileName + '\'' +
				", thumnailFileName='" + thumnailFileName + '\'' +
				'}';
	}
}
