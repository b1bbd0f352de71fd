/*
 * Holds one participant's layout data and converts it into the public RtcConfereeLayout through
 * toConfereeLayout, the only method here that reads these private fields.
 */
package com.obvovik.jni.model;

import android.text.TextUtils;
import android.util.Base64;

import com.obvovik.UriHelper;
import com.obvovik.open.video.RtcConfereeLayout;
import com.obvovik.video.SurfaceTextureSnapshot;

import java.io.Serializable;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class ConfereeLayoutInfo implements Serializable {

    private int participantId;
    private String remoteID;
    private boolean isAudioMute;
    private boolean isVideoMute;
    private String dataSourceID;
    private boolean isActiveSpeaker;
    private SurfaceTextureSnapshot layoutUIResources;
    private RtcConfereeLayout.LayoutState layoutVideoState;
    private RtcConfereeLayout.VideoMuteReason videoMuteReason;
    private String remoteName;
    private int width;
    private int height;
    private int rotation;

    // Copies each field across. layoutUIResources must be non-null because its viewId is read. The
    // peer URI comes from UriHelper.toPeerUri applied to remoteID.
    public RtcConfereeLayout toConfereeLayout() {
        RtcConfereeLayout layout = new RtcConfereeLayout();
        layout.id = participantId;
        layout.isAudioMute = isAudioMute;
        layout.isVideoMute = isVideoMute;
        layout.isActiveSpeaker = isActiveSpeaker;
        // remoteName arrives Base64-encoded and is decoded to bytes, then to a String in the
        // platform default charset. When it is null or empty, peerName is left unset.
        if (!TextUtils.isEmpty(remoteName)) {
            layout.peerName = new String(Base64.decode(remoteName, Base64.DEFAULT));
        }
        layout.peerUri = UriHelper.toPeerUri(remoteID);
        layout.videoSourceId = dataSourceID;
        layout.videoViewId = layoutUIResources.viewId;
        layout.layoutState = layoutVideoState;
        layout.videoMuteReason = videoMuteReason;
        layout.width = width;
        layout.height = height;
        layout.rotation = rotation;
        return layout;
    }

}
