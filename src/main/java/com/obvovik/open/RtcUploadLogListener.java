/*
 * Callback for finished log uploads and the Result it delivers, which carries a task id, a success
 * flag and the server response. Result is parcelled by writing itself as a Serializable. CREATOR
 * therefore reads back a new copy built by Java serialization.
 */
package com.obvovik.open;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Uploading log service listener
 */
public interface RtcUploadLogListener {

    /**
     * log upload complete callback
     *
     * @param result upload result
     */
    void onLogUploaded(Result result);

    /**
     * log upload result
     */
    class Result implements Serializable, Parcelable {

        /**
         * current upload task id
         */
        public long taskId;

        /**
         * upload result
         */
        public boolean success;

        /**
         * upload response
         */
        public String response;

        @Override
        public String toString() {
            return "Result{" +
                    "taskId=" + taskId +
                    ", success=" + success +
                    ", response='" + response + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Relies on Java serialization, so any non-transient field must itself be
            // serializable.
            dest.writeSerializable(this);
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                return (Result) source.readSerializable();
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
