/*
 * Snapshot of one call's state: index, meeting, peer, a CallState value and a reason, passed to
 * RtcCallStatusListener.onCallStatusChanged. Fields are public and mutable. copy re-targets a
 * snapshot to another call index, and parceling goes through Java serialization.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.open.RtcUri;

import java.io.Serializable;

/**
 * 呼叫状态描述
 */
public class RtcCallStateInfo implements Parcelable, Serializable {

    /**
     * The numbers in the comments equal each constant's ordinal. Parceling uses the constant name,
     * so those numbers matter only to code that reads ordinal().
     */
    public enum CallState implements Serializable, Parcelable {
        CALL_STATE_IDLE,           //    (0)空闲状态
        CALL_STATE_OFFERING,       //    (1)呼叫中
        CALL_STATE_PROCESSING,     //    (2)呼叫处理中
        CALL_STATE_EARLY_MEDIA,    //    (3)呼叫预连接状态
        CALL_STATE_RINGBACK,       //    (4)响铃状态
        CALL_STATE_CONNECTED,      //    (5)连接建立
        CALL_STATE_DISCONNECTED;   //    (6)连接拆除

        public static final Creator<CallState> CREATOR = new Creator<CallState>() {

            @Override
            public CallState createFromParcel(Parcel in) {
                return (CallState) in.readSerializable();
            }

            @Override
            public CallState[] newArray(int size) {
                return new CallState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }
    }

	/** 会议索引 */
    public int callIndex;

    public String meetingId;        // 会议号

    public RtcUri peerUri;          // 远端号码

    public CallState state;         // 状态

    public RtcReason reason;        // 状态改变原因描述

    public String userInfo;         // 会议信息(保留)

    /**
     * Returns a new object with the given callIndex and the other five fields copied by reference,
     * so the copy shares its RtcUri and RtcReason objects with the source.
     */
    public RtcCallStateInfo copy(int callIndex) {
        RtcCallStateInfo info = new RtcCallStateInfo();
        info.callIndex = callIndex;
        info.meetingId = this.meetingId;
        info.peerUri = this.peerUri;
        info.state = this.state;
        info.reason = this.reason;
        info.userInfo = this.userInfo;
        return info;
    }

    @Override
    public String toString() {
        // reason is printed through its toString inside single quotes, and null fields print as
        // null.
        return "RtcCallStateInfo{"
                + "callIndex=" + callIndex
                + ", meetingId='" + meetingId + '\''
                + ", peerUri=" + peerUri
                + ", state=" + state
                + ", reason='" + reason + '\''
                + ", userInfo='" + userInfo + '\''
                + '}';
    }

    /**
     * There is no equals override, so an object read back from a parcel does not equal the one
     * that was written.
     */
    public static final Creator<RtcCallStateInfo> CREATOR = new Creator<RtcCallStateInfo>() {
        @Override
        public RtcCallStateInfo createFromParcel(Parcel in) {
            return (RtcCallStateInfo) in.readSerializable();
        }

        @Override
        public RtcCallStateInfo[] newArray(int size) {
            return new RtcCallStateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
