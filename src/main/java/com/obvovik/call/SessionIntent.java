/*
 * Call intent extended with state that CallSession keeps for each call. CallSession sets connected
 * on connect or call replacement. The copy constructor turns an outgoing intent into a stored
 * session.
 */
package com.obvovik.call;

import com.obvovik.jni.model.CallModeEvent;
import com.obvovik.open.call.RtcCallIntent;

class SessionIntent extends RtcCallIntent {
    public boolean connected;

    public CallModeEvent modeEvent;

    SessionIntent() {

    }

    SessionIntent(RtcCallIntent that) {
        this.direction = that.direction;
        this.from = that.from;
        this.callIndex = that.callIndex;
        this.callMode = that.callMode;
        this.peerUri = that.peerUri;
        this.peerName = that.peerName;
        this.peerNumber = that.peerNumber;
        this.callType = that.callType;
        this.nickName = that.nickName;
    }
}
