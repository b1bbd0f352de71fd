/*
 * Describes one participant's video tile: its identity, mute flags, size, rotation, view and
 * source IDs, layout state and mute reason, with two nested enums for those states. Instances and
 * both enums pass between components as Parcelables by Java-serializing themselves whole. equals
 * and hashCode depend only on id and peerUri, so two tiles for the same peer compare equal even
 * when their mute or size fields differ. getLocalLayout hands out one shared instance, under
 * synchronization, that describes the local preview.
 */
package com.obvovik.open.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.AppConfig;
import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.open.RtcUri;

import java.io.Serializable;
import java.util.Objects;

public class RtcConfereeLayout implements Parcelable, Serializable {
    public enum VideoMuteReason implements Parcelable, Serializable {
        MuteByUser,
        MuteByBWLimit,
        MuteByNoInput,
        @Deprecated
        MuteByConfMgmt,
        MuteByCameraDisabled,
        ;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Java serialization resolves an enum constant by name, so the parcel round trip
            // yields the identical constant.
            dest.writeSerializable(this);
        }

        public static final Parcelable.Creator<VideoMuteReason> CREATOR = new Parcelable.Creator<VideoMuteReason>() {

            @Override
            public VideoMuteReason createFromParcel(Parcel source) {
                return (VideoMuteReason) source.readSerializable();
            }

            @Override
            public VideoMuteReason[] newArray(int size) {
                return new VideoMuteReason[size];
            }
        };

    }

    public enum LayoutState implements Parcelable, Serializable{
        kLayoutStateIdle, //空闲
        kLayoutStateObserving, //观察者模式
        kLayoutStateMute,
        kLayoutStateRequesting, //请求状态
        kLayoutStateNoBandwidth, //无带宽
        kLayoutStateNoDecoder, //无解码器
        kLayoutStateReceived, //已接收
        kLayoutStateTelephone,  //电话会议状态
        kLayoutStateAudioOnly, //音频模式
        kLayoutStateReceivedAudioOnly,
        kLayoutStateAddConferee, //添加与会者
        kLayoutStateVideoEncodeUnsupported;  //视频编码不支持

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        public static final Parcelable.Creator<LayoutState> CREATOR = new Parcelable.Creator<LayoutState>() {

            @Override
            public LayoutState createFromParcel(Parcel source) {
                return (LayoutState) source.readSerializable();
            }

            @Override
            public LayoutState[] newArray(int size) {
                return new LayoutState[size];
            }
        };
    }
    public int id;//与会者id
    public boolean isAudioMute = false; //是否静音
    public boolean isVideoMute = false; //是否静止视频
    public boolean isActiveSpeaker = false; //是否正在发言
    public String peerName;
    public RtcUri peerUri;
    public int width;
    public int height;
    public int rotation;
    public int videoViewId;
    public String videoSourceId;
    public LayoutState layoutState;
    public VideoMuteReason videoMuteReason;

    /**
     * The single cached local tile shared by every caller of getLocalLayout, guarded by the class
     * lock of the synchronized methods.
     */
    private static RtcConfereeLayout localLayoutInfo;

    public static synchronized RtcConfereeLayout getLocalLayout() {
        // Reads the configured video input width and height from AppConfig and delegates, so the
        // returned tile follows the current capture size.
        PlatformInfo.VideoInInfo videoInfo = AppConfig.getInstance().videoIn;
        return getLocalLayout(videoInfo.width, videoInfo.height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain RtcConfereeLayout.
        if (o == null || RtcConfereeLayout.class != o.getClass()) return false;

        RtcConfereeLayout layout = (RtcConfereeLayout) o;

        return id == layout.id &&
                Objects.equals(peerUri, layout.peerUri);

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the equals/hashCode
        // contract when tiles are used as map keys or set members.
        return Objects.hash(id, peerUri);
    }

    @Override
    public String toString() {
        // Width, height, rotation and videoViewId are left out of this text.
        return "RtcConfereeLayout{" +
                "id=" + id +
                ", isAudioMute=" + isAudioMute +
                ", isVideoMute=" + isVideoMute +
                ", isActiveSpeaker=" + isActiveSpeaker +
                ", peerName='" + peerName + '\'' +
                ", peerUri=" + peerUri +
                ", videoSourceId='" + videoSourceId + '\'' +
                ", layoutState=" + layoutState +
                ", videoMuteReason=" + videoMuteReason +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<RtcConfereeLayout> CREATOR = new Parcelable.Creator<RtcConfereeLayout>() {

        @Override
        public RtcConfereeLayout createFromParcel(Parcel source) {
            return (RtcConfereeLayout) source.readSerializable();
        }

        @Override
        public RtcConfereeLayout[] newArray(int size) {
            return new RtcConfereeLayout[size];
        }
    };

    /**
     * Returns the shared local tile for the given size. A new object replaces the cache only when
     * none exists or the size differs, so holders of the previous object keep its old values. At
     * the same size, the same object comes back with its fields reset in place, which undoes
     * changes a caller made to it. isActiveSpeaker and peerUri are not reset and keep whatever the
     * cached object last held.
     */
    public static synchronized RtcConfereeLayout getLocalLayout(int width, int height) {
        if (localLayoutInfo == null || localLayoutInfo.width != width || localLayoutInfo.height != height) {
            localLayoutInfo = new RtcConfereeLayout();
        }
        localLayoutInfo.id = 0;
        localLayoutInfo.isAudioMute = false;
        localLayoutInfo.isVideoMute = false;
        localLayoutInfo.peerName = "本机";
        localLayoutInfo.width = width;
        localLayoutInfo.height = height;
        localLayoutInfo.rotation = 0;
        localLayoutInfo.videoMuteReason = VideoMuteReason.MuteByUser;
        localLayoutInfo.layoutState = LayoutState.kLayoutStateReceived;
        localLayoutInfo.videoViewId = 0;
        // Tags the tile with the local preview source ID declared on RtcVideoCapturer, the ID that
        // the data source interface documents for local video.
        localLayoutInfo.videoSourceId = RtcVideoCapturer.SOURCE_ID_LOCAL_PREVIEW;
        return localLayoutInfo;
    }
}
