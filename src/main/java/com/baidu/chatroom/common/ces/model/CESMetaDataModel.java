package com.baidu.chatroom.common.ces.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "metadata" of a CESStatModel upload: when the batch was made and sent, and the span of its
 * entries' times, all in milliseconds since the epoch.
 */
public class CESMetaDataModel {

    @SerializedName("create_time")
    private long createTime = 0L;
    @SerializedName("upload_time")
    private long uploadTime = 0L;
    @SerializedName("max_time")
    private long maxTime = 0L;
    @SerializedName("min_time")
    private long minTime = 0L;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }
}
