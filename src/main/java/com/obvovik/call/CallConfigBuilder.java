/*
 * Keeps one shared CallConfig behind a single static instance. Each setter writes one or two
 * fields and returns the builder, so calls can be chained. toJson turns the current state of the
 * object into JSON. Because the instance and its config are never replaced, every value set stays
 * in place for all later callers until it is set again. For example, SignalSenderImpl changes only
 * forceHardcodeCfg, and every other setting made earlier still goes into its JSON.
 */
package com.obvovik.call;

import com.obvovik.open.RtcUri;
import com.obvovik.utils.JsonUtil;

final class CallConfigBuilder {

    /**
     * There is one process-wide builder, and it never resets its config, so settings from
     * different callers add up in the same object.
     */
    static final CallConfigBuilder INSTANCE = new CallConfigBuilder();

    /**
     * This is the same object for the whole life of INSTANCE, so toJson always reflects every
     * setter called so far.
     */
    private final CallConfig config = new CallConfig();

    private CallConfigBuilder() {

    }

    /**
     * Returns a snapshot of the config at the moment of the call; setters called afterwards do not
     * change a string already returned.
     */
    String toJson (){
        return JsonUtil.toString(config);
    }

    CallConfigBuilder setIceRc(int iceRc) {
        config.iceRc = iceRc;
        return this;
    }

    CallConfigBuilder setDeviceId(String deviceId) {
        config.deviceId = deviceId;
        return this;
    }

    CallConfigBuilder setIceRto(int iceRto) {
        config.iceRto = iceRto;
        return this;
    }

    CallConfigBuilder setMaxFrameRateRx(int maxFrameRateRx) {
        config.maxFrameRateRx = maxFrameRateRx;
        return this;
    }

    CallConfigBuilder setDisplayName(String displayName) {
        config.displayName = displayName;
        return this;
    }

    CallConfigBuilder setMaxRecvVideo(int maxRecvVideo) {
        config.maxRecvVideo = maxRecvVideo;
        return this;
    }

    CallConfigBuilder setLocation(String location) {
        config.location = location;
        return this;
    }

    CallConfigBuilder setMaxResolutionRx(String maxResolutionRx) {
        config.maxResolutionRx = maxResolutionRx;
        return this;
    }

    CallConfigBuilder setMaxResolutionTx(String maxResolutionTx) {
        config.maxResolutionTx = maxResolutionTx;
        return this;
    }

    CallConfigBuilder setMediaVersion(String mediaVersion) {
        config.mediaVersion = mediaVersion;
        return this;
    }

    CallConfigBuilder setRtcConfigServerUri(String rtcConfigServerUri) {
        config.rtcConfigServerUri = rtcConfigServerUri;
        return this;
    }

    CallConfigBuilder setRtcToken(String rtcToken) {
        config.rtcToken = rtcToken;
        return this;
    }

    CallConfigBuilder setServiceNumber(String serviceNumber) {
        config.serviceNumber = serviceNumber;
        return this;
    }

    CallConfigBuilder setSignalVersion(String signalVersion) {
        config.signalVersion = signalVersion;
        return this;
    }

    CallConfigBuilder setStunServer(String stunServer) {
        config.stunServer = stunServer;
        return this;
    }

    CallConfigBuilder setUploadLogUri(String uploadLogUri) {
        config.uploadLogUri = uploadLogUri;
        return this;
    }

    /**
     * Overwrites deviceId with the uid taken from the RtcUri. To keep a different device id, call
     * setDeviceId after this method, not before it.
     */
    CallConfigBuilder setUri(RtcUri uri) {
        this.config.uri = uri.getUri();
        this.config.userId = uri.getUid();
        this.config.deviceId = config.userId;
        return this;
    }

    CallConfigBuilder setCallMode(String callMode) {
        this.config.callMode = callMode;
        return this;
    }

    CallConfigBuilder setIceRm(int iceRm) {
        config.iceRm = iceRm;
        return this;
    }

    CallConfigBuilder setDeviceSubType(String deviceSubType) {
        config.deviceSubType = deviceSubType;
        return this;
    }

    CallConfigBuilder setDeviceType(String type) {
        config.deviceType = type;
        return this;
    }

    CallConfigBuilder setMaxFrameRateTx(int maxFrameRateTx) {
        config.maxFrameRateTx = maxFrameRateTx;
        return this;
    }

    CallConfigBuilder setLbsServer(String lbsServer) {
        config.lbsServer = lbsServer;
        return this;
    }

    CallConfigBuilder setRotation(int rotation) {
        config.rotation = rotation;
        return this;
    }

    CallConfigBuilder setForceHardcodeCfg(boolean forceHardcodeCfg) {
        config.forceHardcodeCfg = forceHardcodeCfg;
        return this;
    }

    CallConfigBuilder setCallRate(int callRate) {
        config.callRate = callRate;
        return this;
    }

    CallConfigBuilder setAppId(String appId) {
        config.appId = appId;
        return this;
    }
    /**
     * Sets forceCodecCap to true first, even when the type matches no case. Example: (106, true,
     * false) sets enableH264SVCEnc to true and enableH264SVCDec to false, and leaves the AVC and
     * H.265 flags as they were. An unknown type changes only forceCodecCap.
     */
    CallConfigBuilder setVideoCodec(int type , boolean enc, boolean dec) {
        config.forceCodecCap = true;
        // codec type codes: 109 H.264 AVC, 106 H.264 SVC, 105 H.265
        switch (type) {
            case 109:{
                config.enableH264AVCEnc = enc;
                config.enableH264AVCDec = dec;
                break;
            }
            case 106:{
                config.enableH264SVCEnc = enc;
                config.enableH264SVCDec = dec;
                break;
            }
            case 105:{
                config.enableH265Enc = enc;
                config.enableH265Dec = dec;
                break;
            }
        }
        return this;
    }

    /**
     * Stores both directions in one call, so a caller cannot update the uplink value without also
     * supplying the downlink value.
     */
    CallConfigBuilder setPacketLoss(int upPacketLoss , int downPacketLoss) {
        config.upPacketLoss = upPacketLoss;
        config.downPacketLoss = downPacketLoss;
        return this;
    }

    CallConfigBuilder setFlowSaving(boolean enable) {
        config.flowSaving = enable;
        return this;
    }
}
