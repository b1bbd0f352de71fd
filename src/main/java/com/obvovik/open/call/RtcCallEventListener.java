/*
 * Callbacks for server-side events during a call or conference: howling detection, a call being
 * replaced, conferee limits, an incoming buzzer, PSTN forwarding and customer-service queue
 * status. Four nested payload classes carry the event data; as members of an interface they are
 * implicitly public and static. Each parcels itself by writing the whole object with
 * writeSerializable and reading it back with readSerializable, so every field it holds must itself
 * be serializable for the write to succeed.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.open.RtcUri;

import java.io.Serializable;

/**
 * 会议通话事件监听
 */
public interface RtcCallEventListener {

    /**
     * 来自服务器的嚎叫通知事件
     * @param enable 为true，当前通话音频出现嚎叫，反之没有。
     */
    void onHowlingEvent(boolean enable);

    /**
     * 呼叫被替换通知事件
     * @param callReplacedInfo {@link CallReplaced}
     */
    void onCallReplacedEvent(CallReplaced callReplacedInfo);

    /**
     * 来自服务器会议人数限制通知事件
     * @param confereesLimitInfo
     */
    void onConfereesLimitEvent(ConfereesLimit confereesLimitInfo);

    /**
     * 来自服务器有新来电提醒
     * @param buzzerUri 来电号码
     */
    void onBuzzerEvent(RtcUri buzzerUri);

    /**
     * 来自服务器已转PSTN通知事件
     * @param forwardedPSTNInfo {@link PSTNInfo}
     */
    void onPSTNForwardedEvent(PSTNInfo forwardedPSTNInfo);

    /**
     * 来自服务器可转PSTN消息
     */
    void onForwardPSTNAvailableEvent();

    /**
     * 来自服务器有人坐席消息
     * @param customerServiceInfo  {@link CustomerServiceInfo}
     */
    void onCustomerServiceEvent(CustomerServiceInfo customerServiceInfo);

    /**
     * Mutable holder with public fields and no declared constructor, so the producer sets each
     * field after creation. Any field left unset stays 0 or null, and toString prints a null as
     * the text null.
     */
    final class CallReplaced implements Parcelable, Serializable {
        public int callIndex;
        public int oldCallIndex;
        public RtcCallMode callMode;
        public String meetingId;
        public RtcUri peerUri;

        /**
         * Deserialization yields a fresh object each time, so a listener receiving it can change
         * its fields without touching the sender's copy.
         */
        public static final Creator<CallReplaced> CREATOR = new Creator<CallReplaced>() {

            @Override
            public CallReplaced createFromParcel(Parcel in) {
                return (CallReplaced) in.readSerializable();
            }

            @Override
            public CallReplaced[] newArray(int size) {
                return new CallReplaced[size];
            }
        };

        @Override
        public String toString() {
            // meetingId is wrapped in single quotes, so an empty id shows as '' in the output.
            return "CallReplaced{"
                    + "callIndex=" + callIndex
                    + ", oldCallIndex=" + oldCallIndex
                    + ", callMode=" + callMode
                    + ", meetingId='" + meetingId + '\''
                    + ", peerUri=" + peerUri
                    + '}';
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

    /**
     * Immutable: both values are set once in the constructor and have no setters, so a listener
     * cannot alter the payload it is handed.
     */
    final class ConfereesLimit implements Parcelable, Serializable {
        /** 1:limitedCount ，2:availableDuration */
        public final int limitedCount;
        public final int availableDuration;

        public ConfereesLimit(int limitedCount, int availableDuration) {
            this.limitedCount = limitedCount;
            this.availableDuration = availableDuration;
        }

        @Override
        public String toString() {
            return "ConfereesLimit{"
                    + "limitedCount=" + limitedCount
                    + ", availableDuration=" + availableDuration
                    + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }
        
        /**
         * Same serialization round trip as CallReplaced. The final fields are restored by
         * deserialization even though, in normal code, only the constructor assigns them.
         */
        public static final Creator<ConfereesLimit> CREATOR = new Creator<ConfereesLimit>() {
            
            @Override
            public ConfereesLimit createFromParcel(Parcel in) {
                return (ConfereesLimit) in.readSerializable();
            }
            
            @Override
            public ConfereesLimit[] newArray(int size) {
                return new ConfereesLimit[size];
            }
        };
    }

    /**
     * Immutable pair of the forwarding target and a long balance; the uri field is only as
     * immutable as the RtcUri object it refers to.
     */
    final class PSTNInfo implements Parcelable, Serializable {

        /** 1. 转PSTN的号码 2. 余额*/
        public final RtcUri uri;
        public final long balance;

        public PSTNInfo(RtcUri uri, long balance) {
            this.uri = uri;
            this.balance = balance;
        }

        @Override
        public String toString() {
            return "PSTNInfo{"
                    + "uri=" + uri
                    + ", balance=" + balance
                    + '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }
        
        public static final Creator<PSTNInfo> CREATOR = new Creator<PSTNInfo>() {
            
            @Override
            public PSTNInfo createFromParcel(Parcel in) {
                return (PSTNInfo) in.readSerializable();
            }
            
            @Override
            public PSTNInfo[] newArray(int size) {
                return new PSTNInfo[size];
            }
        };
    }

    /**
     * Immutable pair of two ints set in the constructor. As with the other payloads, equals is not
     * overridden, so two instances with the same numbers are still different objects.
     */
    final class CustomerServiceInfo implements Parcelable, Serializable {

        /** 1.排队的人数，2. 代表你坐席时该会议剩下的排队人数 */
        public final int queueLen;
        public final int orderNum;

        public CustomerServiceInfo(int queueLen, int orderNum) {
            this.queueLen = queueLen;
            this.orderNum = orderNum;
        }

        @Override
        public String toString() {
            return "CustomerServiceInfo{"
                    + "queueLen=" + queueLen
                    + ", orderNum=" + orderNum
                    + '}';
        }

        /**
         * Same serialization round trip as the other payload classes.
         */
        public static final Creator<CustomerServiceInfo> CREATOR = new Creator<CustomerServiceInfo>() {
            @Override
            public CustomerServiceInfo createFromParcel(Parcel in) {
                return (CustomerServiceInfo) in.readSerializable();
            }

            @Override
            public CustomerServiceInfo[] newArray(int size) {
                return new CustomerServiceInfo[size];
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
}
