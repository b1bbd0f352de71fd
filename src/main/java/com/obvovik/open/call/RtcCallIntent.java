/*
 * Describes a call to make or a call being offered, extending RtcConferee, which supplies the
 * peerUri and userInfo fields used here. createForMakeCall builds the outgoing form, with only
 * direction, mode and peer set. Identity rests on callIndex alone: equals and hashCode ignore
 * every other field. So intents from createForMakeCall, whose callIndex stays 0, all equal one
 * another. The class and its two nested enums parcel through Java serialization.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.open.RtcUri;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 呼叫意图描述
 *
 */
public class RtcCallIntent extends RtcConferee implements Serializable, Parcelable, Cloneable {

    /**
     * Parcels through writeSerializable and readSerializable, which work by constant name, so
     * parcels depend on the names of the constants, not their order.
     */
    public enum Direction implements Parcelable, Serializable {

        INCOMING,   // 来电
        OUTGOING,   // 呼出
        CONNECTED;  // 建立通话

        public static final Creator<Direction> CREATOR = new Creator<Direction>() {

            @Override
            public Direction createFromParcel(Parcel in) {
                return (Direction) in.readSerializable();
            }

            @Override
            public Direction[] newArray(int size) {
                return new Direction[size];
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

    /**
     * Parcels the same way as Direction.
     */
    public enum IncomingFrom implements Parcelable, Serializable {
        From_Normal,            // 普通
        From_OtherNormal,       // 来自其他普通通话
        From_Conference,        // 来自当前正在进行的会议
        From_OtherConference;   // 来自其他会议

        public static final Creator<IncomingFrom> CREATOR = new Creator<IncomingFrom>() {

            @Override
            public IncomingFrom createFromParcel(Parcel in) {
                return (IncomingFrom) in.readSerializable();
            }

            @Override
            public IncomingFrom[] newArray(int size) {
                return new IncomingFrom[size];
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

    public Direction direction;    // 方向
    public IncomingFrom from;      // 当有新来电时(Direction为Incoming时)来电会议信息
    public int callIndex;          // 会议索引
    public RtcCallMode callMode;   // 会议模式
    public String nickName;        // 本方昵称
    public String peerName;        // 对方名字
    public String peerNumber;      // 对方号码
    public int callType;           // 呼叫类型
    public String statId;          // 统计ID
    public boolean force;          // 是否强制进入会议
    public List<RtcUri> moreUris;  // 其它可能的呼叫方

    /**
     * Sets direction to OUTGOING, leaves callIndex at 0 and the other fields unset, and stores the
     * given peerUri reference as is.
     */
    public static RtcCallIntent createForMakeCall(RtcCallMode callMode, RtcUri peerUri) {
        RtcCallIntent intent = new RtcCallIntent();
        intent.direction = Direction.OUTGOING;
        intent.callMode = callMode;
        intent.peerUri = peerUri;
        return intent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals an RtcCallIntent, even
        // with the same callIndex.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RtcCallIntent call = (RtcCallIntent) o;
        // Example: intents with callIndex 3 and different peers are equal and land in the same
        // hash bucket.
        return callIndex == call.callIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(callIndex);
    }

    /**
     * moreUris is not printed.
     */
    @Override
    public String toString() {
        return "RtcCallIntent{"
                + "direction=" + direction
                + ", from=" + from
                + ", callIndex=" + callIndex
                + ", callMode=" + callMode
                + ", nickName='" + nickName + '\''
                + ", peerName='" + peerName + '\''
                + ", peerNumber='" + peerNumber + '\''
                + ", callType=" + callType
                + ", statId='" + statId + '\''
                + ", force=" + force
                + ", peerUri=" + peerUri
                + ", userInfo='" + userInfo + '\''
                + '}';
    }

    /**
     * Builds a new instance by deserializing, so its callIndex, and therefore its equality,
     * matches the intent that was written.
     */
    public static final Creator<RtcCallIntent> CREATOR = new Creator<RtcCallIntent>() {

        @Override
        public RtcCallIntent createFromParcel(Parcel in) {
            return (RtcCallIntent) in.readSerializable();
        }

        @Override
        public RtcCallIntent[] newArray(int size) {
            return new RtcCallIntent[size];
        }
    };

    /**
     * If super.clone throws CloneNotSupportedException, the same instance is returned, so a caller
     * cannot rely on getting a separate object.
     */
    @Override
    public RtcCallIntent clone() {
	try {
            return (RtcCallIntent) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
