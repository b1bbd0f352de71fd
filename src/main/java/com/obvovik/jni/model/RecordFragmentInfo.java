/*
 * One fragment of a recording, convertible to RtcRecordFactory.MetaData.
 */
package com.obvovik.jni.model;

import com.obvovik.open.call.RtcRecordFactory;

import java.io.Serializable;

public class RecordFragmentInfo implements Serializable {
	String recordingId;
	int seqId;
	long startTime;
	long endTime;
	int duration;
	boolean endTag;
	String fileName;
	String thumbnail;
	String type;
	String author;
	String cryptoKey;
	String device;

	/**
	 * Copies into MetaData with renames: seqId becomes fragmentId, endTag endFragment, fileName
	 * fragmentName and thumbnail imageName. type, author and device are not copied.
	 */
	public RtcRecordFactory.MetaData toMetaData() {
		RtcRecordFactory.MetaData md = new RtcRecordFactory.MetaData();
		md.recordingId = this.recordingId;
		md.fragmentId = this.seqId;
		md.endFragment = this.endTag;
		md.fragmentName = this.fileName;
		md.imageName = this.thumbnail;
		md.startTime = this.startTime;
		md.endTime = this.endTime;
		md.duration = this.duration;
		md.cryptoKey = this.cryptoKey;
		return md;
	}
}
