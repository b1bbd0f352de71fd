/*
 * Serializable holder of every call setting, with defaults for call rate, frame rates, resolutions
 * and the ICE values. CallConfigBuilder is the only code shown that writes its fields, and it
 * turns the whole object into the JSON string that is handed to the engine.
 */
package com.obvovik.call;

import java.io.Serializable;

@SuppressWarnings("unused")
class CallConfig implements Serializable {

    String rtcConfigServerUri;
    String lbsServer;


    String appId;
    String userId;
    String rtcToken;
    String uri;

    String signalVersion;
    int callRate = 512;
    public String callMode = "AUDIO_VIDEO";
    int maxFrameRateTx = 15;
    int maxFrameRateRx = 15;
    String maxResolutionTx = "1024_576";
    String maxResolutionRx = "1024_576";
    String stunServer = "";
    int iceRto = 500;
    int iceRc = 5;
    int iceRm = 16;
    String location = "";
    int maxRecvVideo = 3;
    boolean enableH265Enc;
    boolean enableH264SVCEnc;
    boolean enableH264AVCEnc;
    boolean enableH265Dec;
    boolean enableH264SVCDec;
    boolean enableH264AVCDec;
    /**
     * CallConfigBuilder.setVideoCodec sets this to true whenever it is called, whatever codec type
     * it is given.
     */
    boolean forceCodecCap = false;
    boolean flowSaving = false;
    boolean forceHardcodeCfg = false;

    String deviceType;
    String deviceSubType;
    String displayName;
    String serviceNumber;

    String mediaVersion;
    int rotation;
    int upPacketLoss;
    int downPacketLoss;
    String deviceId;

    String uploadLogUri;
}
