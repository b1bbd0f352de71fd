/*
 * Defines the call-control operations the rest of the program drives a call through: connection
 * lifecycle, placing, answering, dropping and muting calls, layout, media playback, logging and
 * statistics. NemoCallBridge implements it by turning each method into a named command with a JSON
 * payload for NemoSdk, and ProcessingFlags holds a CallEngine to push dump masks into. Most
 * methods return nothing; a few hand back data read from the engine's reply.
 */
package com.obvovik.jni;

import com.obvovik.log.LogLevel;
import com.obvovik.jni.model.CallEventType;
import com.obvovik.jni.model.CallModeEvent;
import com.obvovik.jni.model.LayoutSubMode;
import com.obvovik.jni.model.NetworkState;
import com.obvovik.open.call.RtcCallMode;

import java.util.Map;

public interface CallEngine {

    /**
     * Receives the whole accumulated mask each time ProcessingFlags changes a bit, not just the
     * bits that changed.
     */
    void setDumpMask(int dumpMask);

    Map<String, Object> getStatistics();

    void reset();

    /**
     * In NemoCallBridge, yields the callIndex from the engine's reply, or -1 when the reply can't
     * be parsed or lacks that key.
     */
    int prepareCall();

    void openConnection();

    void closeConnection();

    void requestConfereeLayout();

    void sendWsMessage(int msgType, String message, String msgHeaderType);

    void startPlayingSound(String filePath);

    void stopPlayingSound(String filePath);

    String setConfig(String config);

    void notifyNetworkChanged(NetworkState state);

    void callNotify(int callIndex);

    void setLayoutForceTarget(int participantId);

    void playMediaFile(String file);

    void dialDtmf(int callIndex, String uri, String dtmf);

    void makeCall(int callIndex, String uri, String[] userUriList, Object callMode, CallModeEvent callModeEvent, Map<String, Object> append, String statId, String liveId);

    void addOtherCallee(int callIndex, String[] userList, String[] uriList, CallModeEvent callModeEvent);

    void cancelAddCallee(int callIndex, String[] userList, CallModeEvent callModeEvent);

    void answerCall(int callIndex, String uri, RtcCallMode callMode, boolean isReplace);

    void dropCall(int callIndex, String reason, String userReason);

    void changeCallMode(int callIndex, RtcCallMode callMode);

    void mute(int callIndex, String mediaType, boolean state, String reason);

    void notifyCallEvent(int callIndex, String remoteUri, CallEventType callEventType, String content);

    void setLayoutSubMode(LayoutSubMode layoutMode);

    byte[] takePicture(String path);

    void releaseMediaFile();

    void setLogLevel(LogLevel logLevel);

    long uploadLog(boolean notifyUI, String comments);
}
