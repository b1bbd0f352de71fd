/*
 * Implements the call-control, audio-parameter and local-recording interfaces by turning each
 * method into a named command for NemoSdk.sendCommand, usually with a JSON object built from a
 * HashMap keyed by CallParamKeys and serialized with JsonUtil. Some commands take null instead of
 * a payload, and getStatistics, prepareCall, setConfig and uploadLog read something back from the
 * reply string. Constructing the bridge registers it with ProcessingFlags, and the one piece of
 * state it keeps is the last network state sent, used to skip repeats. Media-file playback is
 * split into paired commands sent in a fixed order.
 */
package com.obvovik.jni;

import android.text.TextUtils;
import android.util.Base64;

import com.obvovik.NemoSdk;
import com.obvovik.log.LogLevel;
import com.obvovik.network.NetStateProvider;
import com.obvovik.jni.model.CallEventType;
import com.obvovik.jni.model.CallModeEvent;
import com.obvovik.jni.model.CallNotifyType;
import com.obvovik.jni.model.LayoutSubMode;
import com.obvovik.jni.model.NetworkState;
import com.obvovik.jni.model.TaskInfo;
import com.obvovik.record.RecordControl;
import com.obvovik.open.call.RtcCallMode;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.utils.JsonType;
import com.obvovik.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NemoCallBridge implements CallEngine, AudioParamSink, RecordControl {
    /**
     * Starts as UNKNOWN and is replaced before each network-change command is sent, so a state
     * equal to it is not sent again.
     */
    private NetworkState networkInfo = NetworkState.UNKNOWN;

    /**
     * Makes this bridge the listener ProcessingFlags pushes dump masks to; the static
     * ProcessingFlags methods need an instance, so a bridge must have been built before they are
     * called, and a later bridge replaces the earlier one and its flags start from 0.
     */
    public NemoCallBridge() {
        ProcessingFlags.initialize(this);
    }

    @Override
    public void setDumpMask(int dumpMask) {
        Map<String, Object> params = new HashMap<>();
        // Sends whatever mask it is given; ProcessingFlags passes its full accumulated mask, for
        // example 1040 after enableDefaultFlags on an empty mask.
        params.put(CallParamKeys.DUMP_MASK, dumpMask);
        NemoSdk.sendCommand(NemoCommandNames.SET_DUMP_MASK, JsonUtil.toString(params));
    }

    /**
     * Returns null when the engine's reply is null or JsonUtil yields no map; otherwise the parsed
     * map, with the layoutStatistics entry replaced by its Base64-decoded text when present and
     * non-null.
     */
    @Override
    public Map<String, Object> getStatistics() {
        Map<String, Object> map = null;
        String info = NemoSdk.sendCommand(NemoCommandNames.GET_STATISTICS, null);
        if (info != null) {
            // The cast is unchecked; values keep whatever types JsonUtil produced for
            // TYPE_MAP_OBJECT.
            map = (Map<String, Object>) JsonUtil.toObject(info, JsonType.TYPE_MAP_OBJECT);
        }
        if (map != null) {
            if (map.containsKey("layoutStatistics")) {
                String layoutStatistics = (String) map.get("layoutStatistics");
                if (layoutStatistics != null) {
                    // Decoding uses Base64.DEFAULT and the String(byte[]) constructor, so the
                    // bytes are read with the platform default charset.
                    map.put("layoutStatistics", new String(Base64.decode(layoutStatistics, Base64.DEFAULT)));
                }
            }
        }
        return map;
    }

    @Override
    public void reset() {
        NemoSdk.sendCommand(NemoCommandNames.RESET, null);
    }

    /**
     * Parses the reply as a map of integers; for a reply like {"callIndex":3} this returns 3, and
     * it returns -1 when the reply parses to null or has no callIndex entry.
     */
    @Override
    public int prepareCall() {
        String prepareCallResult = NemoSdk.sendCommand(NemoCommandNames.PREPARE_CALL, null);
        Map<String, Integer> resultMap = (Map<String, Integer>) JsonUtil.toObject(prepareCallResult, JsonType.TYPE_MAP_INTEGER);
        if (resultMap == null) {
            return -1;
        }
        Integer callIndex = resultMap.get(CallParamKeys.CALL_INDEX);
        if (callIndex == null) {
            return -1;
        } else {
            return callIndex;
        }
    }

    /**
     * Like closeConnection and requestConfereeLayout, sends the command with a null payload.
     */
    @Override
    public void openConnection() {
        NemoSdk.sendCommand(NemoCommandNames.OPEN_CONNECTION, null);
    }

    @Override
    public void closeConnection() {
        NemoSdk.sendCommand(NemoCommandNames.CLOSE_CONNECTION, null);
    }

    @Override
    public void requestConfereeLayout() {
        NemoSdk.sendCommand(NemoCommandNames.REQUEST_LAYOUT_INFO, null);
    }

    /**
     * All three arguments are put as given, including nulls, and serialized into one payload.
     */
    @Override
    public void sendWsMessage(int msgType, String message, String msgHeaderType) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.MSG_TYPE, msgType);
        params.put(CallParamKeys.MESSAGE, message);
        params.put(CallParamKeys.MSG_HEADER_TYPE, msgHeaderType);
        NemoSdk.sendCommand(NemoCommandNames.SEND_WS_MESSAGE, JsonUtil.toString(params));
    }

    /**
     * stopPlayingSound sends the same filePath payload under the stop command.
     */
    @Override
    public void startPlayingSound(String filePath) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.FILE_PATH, filePath);
        NemoSdk.sendCommand(NemoCommandNames.START_PLAY_SOUND, JsonUtil.toString(params));
    }

    @Override
    public void stopPlayingSound(String filePath) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.FILE_PATH, filePath);
        NemoSdk.sendCommand(NemoCommandNames.STOP_PLAY_SOUND, JsonUtil.toString(params));
    }

    /**
     * Unlike most commands here, hands back the raw reply string from the engine unchanged.
     */
    @Override
    public String setConfig(String config) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CONFIG, config);
        return NemoSdk.sendCommand(NemoCommandNames.SET_CONFIG, JsonUtil.toString(params));
    }

    /**
     * The state must not be null: equals(null) is false, so a null state would pass the check and
     * fail at state.mIpaddr.
     */
    @Override
    public void notifyNetworkChanged(NetworkState state) {
        if (networkInfo.equals(state)) {
            return;
        }
        networkInfo = state;
        Map<String, Object> params = new HashMap<>();
        // Null IP address and SSID go out as empty strings, so ADDRESS and NETWORK_KEY are present
        // in every payload.
        if (state.mIpaddr == null) {
            params.put(CallParamKeys.ADDRESS, "");
        } else {
            params.put(CallParamKeys.ADDRESS, state.mIpaddr);
        }
        // The network type comes from NetStateProvider via ServiceRegistry, not from the passed
        // state.
        NetStateProvider netStateProvider = ServiceRegistry.createAsyncProxy(NetStateProvider.class);
        params.put(CallParamKeys.NETWORK_TYPE, netStateProvider.getNetState().toNetworkTypeCode());
        if (state.mssid == null) {
            params.put(CallParamKeys.NETWORK_KEY, "");
        } else {
            params.put(CallParamKeys.NETWORK_KEY, state.mssid);
        }
        // Frequency is added only when non-empty; the field is left out otherwise.
        if (!TextUtils.isEmpty(state.mFrequency)) {
            params.put(CallParamKeys.FREQUENCY, state.mFrequency);
        }
        NemoSdk.sendCommand(NemoCommandNames.NOTIFY_NETWORK_CHANGED, JsonUtil.toString(params));
    }

    @Override
    public void callNotify(int callIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        // The notify type is always manual PSTN and content empty, whatever the call.
        params.put(CallParamKeys.CALL_NOTIFY_TYPE, CallNotifyType.CALL_NOTIFY_MANUAL_PSTN);
        params.put(CallParamKeys.CONTENT, "");
        NemoSdk.sendCommand(NemoCommandNames.CALL_NOTIFY, JsonUtil.toString(params));
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
        // Ids below 1 become 0, for example -5 gives 0 while 7 is sent as 7.
        int forceTarget = participantId < 1 ? 0 : participantId;
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.PARTICIPANT_ID, forceTarget);
        NemoSdk.sendCommand(NemoCommandNames.SET_LAYOUT_FORCE_TARGET, JsonUtil.toString(params));
    }

    @Override
    public void playMediaFile(String file) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.FILE, file);
        // Prepare must reach the engine before start, and only prepare carries the file; start has
        // no payload.
        NemoSdk.sendCommand(NemoCommandNames.MEDIA_FILE_PREPARE, JsonUtil.toString(params));
        NemoSdk.sendCommand(NemoCommandNames.MEDIA_FILE_START, null);
    }

    @Override
    public void setAudioEvent(String audioEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.AUDIO_EVENT, audioEvent);
        NemoSdk.sendCommand(NemoCommandNames.SET_AUDIO_EVENT, JsonUtil.toString(params));
    }

    @Override
    public void dialDtmf(int callIndex, String uri, String dtmf) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        params.put(CallParamKeys.URI, uri);
        params.put(CallParamKeys.DTMF, dtmf);
        NemoSdk.sendCommand(NemoCommandNames.DIAL_DTMF, JsonUtil.toString(params));
    }

    /**
     * Starts local recording for RecordControl; requestCode is passed through as is.
     */
    @Override
    public void start(int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.REQUEST_CODE, requestCode);
        NemoSdk.sendCommand(NemoCommandNames.START_LOCAL_RECORD, JsonUtil.toString(params));
    }

    /**
     * Ends local recording; isRecorded is forwarded under the key of the same name.
     */
    @Override
    public void stop(boolean isRecorded) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.IS_RECORDED, isRecorded);
        NemoSdk.sendCommand(NemoCommandNames.STOP_LOCAL_RECORD, JsonUtil.toString(params));
    }

    @Override
    public void makeCall(int callIndex, String uri, String[] userUriList, Object callMode, CallModeEvent callModeEvent,
                         Map<String, Object> append, String statId, String liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        // callMode is typed Object and put as is, so any value JsonUtil can serialize is accepted.
        params.put(CallParamKeys.CALL_MODE, callMode);
        params.put(CallParamKeys.URI, uri);
        // liveId is sent only when non-empty and the URI list only when it has entries; otherwise
        // those fields are absent.
        if (!TextUtils.isEmpty(liveId)) {
            params.put(CallParamKeys.LIVE_ID, liveId);
        }
        if (userUriList != null && userUriList.length > 0) {
            params.put(CallParamKeys.URI_LIST_ALT, userUriList);
        }
        if (callModeEvent != null) {
            params.put(CallParamKeys.CALL_MODE_EVENT, callModeEvent);
        }
        // The append map is serialized to a JSON string nested as a string value inside the outer
        // JSON; null or empty gives an empty string, as does a null statId below, so both fields
        // are always present.
        if (append != null && !append.isEmpty()) {
            params.put(CallParamKeys.APPEND, JsonUtil.toString(append));
        } else {
            params.put(CallParamKeys.APPEND, "");
        }
        params.put(CallParamKeys.STAT_ID, statId != null ? statId : "");
        NemoSdk.sendCommand(NemoCommandNames.MAKE_CALL, JsonUtil.toString(params));
    }

    /**
     * callModeEvent is added only when non-null, in this method and in cancelAddCallee.
     */
    @Override
    public void addOtherCallee(int callIndex, String[] userList, String[] uriList, CallModeEvent callModeEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        // userList goes under urilist and uriList under appendList.
        params.put(CallParamKeys.URI_LIST, userList);
        params.put(CallParamKeys.APPEND_LIST, uriList);
        if (callModeEvent != null) {
            params.put(CallParamKeys.CALL_MODE_EVENT, callModeEvent);
        }
        NemoSdk.sendCommand(NemoCommandNames.ADD_OTHER_CALLEE, JsonUtil.toString(params));
    }

    @Override
    public void cancelAddCallee(int callIndex, String[] userList, CallModeEvent callModeEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        params.put(CallParamKeys.URI_LIST, userList);
        if (callModeEvent != null) {
            params.put(CallParamKeys.CALL_MODE_EVENT, callModeEvent);
        }
        NemoSdk.sendCommand(NemoCommandNames.CANCEL_ADD_CALLEE, JsonUtil.toString(params));
    }

    @Override
    public void answerCall(int callIndex, String uri, RtcCallMode callMode, boolean isReplace) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        params.put(CallParamKeys.URI, uri);
        params.put(CallParamKeys.CALL_MODE, callMode);
        params.put(CallParamKeys.IS_REPLACE, isReplace);
        NemoSdk.sendCommand(NemoCommandNames.ANSWER_CALL, JsonUtil.toString(params));
    }

    @Override
    public void dropCall(int callIndex, String reason, String userReason) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.REASON, reason);
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        // userReason is omitted when null or empty, while reason is put as given.
        if (!TextUtils.isEmpty(userReason)) {
            params.put(CallParamKeys.USER_REASON, userReason);
        }
        NemoSdk.sendCommand(NemoCommandNames.DROP_CALL, JsonUtil.toString(params));
    }

    @Override
    public void changeCallMode(int callIndex, RtcCallMode callMode) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        params.put(CallParamKeys.CALL_MODE, callMode);
        NemoSdk.sendCommand(NemoCommandNames.CHANGE_CALL_MODE, JsonUtil.toString(params));
    }

    @Override
    public void mute(int callIndex, String mediaType, boolean state, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        params.put(CallParamKeys.MEDIA_TYPE, mediaType);
        // The boolean state is sent under the isMute key.
        params.put(CallParamKeys.IS_MUTE, state);
        params.put(CallParamKeys.REASON, reason);
        NemoSdk.sendCommand(NemoCommandNames.MUTE, JsonUtil.toString(params));
    }

    @Override
    public void notifyCallEvent(int callIndex, String remoteUri, CallEventType callEventType, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.CALL_INDEX, callIndex);
        params.put(CallParamKeys.REMOTE_URI, remoteUri);
        params.put(CallParamKeys.CALL_EVENT_TYPE, callEventType);
        params.put(CallParamKeys.CONTENT, content);
        NemoSdk.sendCommand(NemoCommandNames.CALL_EVENT_NOTIFY, JsonUtil.toString(params));
    }

    @Override
    public void setLayoutSubMode(LayoutSubMode layoutMode) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.LAYOUT_MODE, layoutMode);
        NemoSdk.sendCommand(NemoCommandNames.SET_LAYOUT_SUB_MODE, JsonUtil.toString(params));
    }

    /**
     * Calls NemoSdk.takePicture directly instead of sending a command, and returns its bytes
     * unchanged.
     */
    @Override
    public byte[] takePicture(String path) {
        return NemoSdk.takePicture(path);
    }

    @Override
    public void setAudioFeatures(int audioAECMode, int aeEnableFlag, int aeFreeSpacing) {
        Map<String, Object> params = new HashMap<>();
        // The AEC mode keeps its name, while aeEnableFlag goes out as aeFeatureMask and
        // aeFreeSpacing as audioAEDelay.
        params.put(CallParamKeys.AUDIO_AEC_MODE, audioAECMode);
        params.put(CallParamKeys.AE_FEATURE_MASK, aeEnableFlag);
        params.put(CallParamKeys.AUDIO_AE_DELAY, aeFreeSpacing);
        NemoSdk.sendCommand(NemoCommandNames.SET_AUDIO_FEATURES, JsonUtil.toString(params));
    }

    @Override
    public void setAudioDeviceParams(int deviceType, int sampleRate, int bitDepth, int channels, int Flags) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.DEVICE_TYPE, deviceType);
        params.put(CallParamKeys.SAMPLE_RATE, sampleRate);
        params.put(CallParamKeys.BITS_PER_SAMPLE, bitDepth);
        params.put(CallParamKeys.NUM_CHANNELS, channels);
        // Flags is sent in the channelIndex field.
        params.put(CallParamKeys.CHANNEL_INDEX, Flags);
        NemoSdk.sendCommand(NemoCommandNames.SET_AUDIO_DEVICE_PARAM, JsonUtil.toString(params));
    }

    @Override
    public void setOutDrcGain(float gain) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.OUT_DRC_GAIN, gain);
        NemoSdk.sendCommand(NemoCommandNames.SET_AUDIO_OUT_DRC_PARAM, JsonUtil.toString(params));
    }

    /**
     * Sends the pair as name and value fields, for any key string.
     */
    @Override
    public void setAudioConfig(String key, int value) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.NAME, key);
        params.put(CallParamKeys.VALUE, value);
        NemoSdk.sendCommand(NemoCommandNames.SET_AUDIO_CONFIG, JsonUtil.toString(params));
    }

    @Override
    public void releaseMediaFile() {
        // Stop is sent before release, mirroring prepare and start in playMediaFile.
        NemoSdk.sendCommand(NemoCommandNames.MEDIA_FILE_STOP, null);
        NemoSdk.sendCommand(NemoCommandNames.MEDIA_FILE_RELEASE, null);
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        Map<String, Object> params = new HashMap<>();
        // The LogLevel value itself goes into the map, so its JSON form is whatever JsonUtil makes
        // of it.
        params.put(CallParamKeys.LOG_LEVEL, logLevel);
        NemoSdk.sendCommand(NemoCommandNames.SET_LOG_LEVEL, JsonUtil.toString(params));
    }

    /**
     * comments and notifyUI are both sent in one payload, and the reply is parsed straight into a
     * TaskInfo.
     */
    @Override
    public long uploadLog(boolean notifyUI, String comments) {
        Map<String, Object> params = new HashMap<>();
        params.put(CallParamKeys.COMMENTS, comments);
        params.put(CallParamKeys.NOTIFY_UI, notifyUI);
        // Returns the taskId of the TaskInfo parsed from the upload reply, or -1 when no TaskInfo
        // came back.
        TaskInfo taskInfo = JsonUtil.toObject(NemoSdk.sendCommand(NemoCommandNames.UPLOAD_LOG, JsonUtil.toString(params)),
                TaskInfo.class);
        return taskInfo == null ? -1 : taskInfo.taskId;
    }

    /**
     * Command names passed as the first argument of NemoSdk.sendCommand; each value is the exact
     * command string sent. Visible only inside the package.
     */
    interface NemoCommandNames {
        String RESET = "reset";
        String SET_CONFIG = "setConfig";
        String NOTIFY_NETWORK_CHANGED = "notifyNetworkChanged";
        String NOTIFY_CALL_MSG_RECEIVED = "notifyCallMsgReceived";

        String PREPARE_CALL = "prepareCall";
        String MAKE_CALL = "makeCall";
        String ANSWER_CALL = "answerCall";
        String DROP_CALL = "dropCall";
        String CHANGE_CALL_MODE = "changeCallMode";
        String CALL_NOTIFY = "callNotify";
        String CALL_EVENT_NOTIFY = "callEventNotify";
        String MUTE = "mute";
        String SET_AUDIO_EVENT = "setAudioEvent";
        String SET_AUDIO_FEATURES = "setAudioFeatures";
        String SET_AUDIO_DEVICE_PARAM = "setAudioDeviceParam";
        String SET_AUDIO_OUT_DRC_PARAM = "setAudioOutDRCParam";
        String SET_AUDIO_CONFIG = "setAudioConfig";
        String NOTIFY_CDR_RESULT = "notifyCDRResult";

        String SET_LAYOUT_SUB_MODE = "setLayoutSubMode";
        String SET_LAYOUT_FORCE_TARGET = "setLayoutForceTarget";
        String ADD_OTHER_CALLEE = "addOtherCallee";
        String CANCEL_ADD_CALLEE = "cancelAddCallee";

        String SET_DUMP_MASK = "setDumpMask";
        String GET_STATISTICS = "getStatistics";

        String MEDIA_FILE_PREPARE = "mediaFilePrepare";
        String MEDIA_FILE_START = "mediaFileStart";
        String MEDIA_FILE_STOP = "mediaFileStop";
        String MEDIA_FILE_RELEASE = "mediaFileRelease";
        String SET_LOG_LEVEL = "setLogLevel";
        String DIAL_DTMF = "dialDtmf";
        String START_LOCAL_RECORD = "startLocalRecord";
        String STOP_LOCAL_RECORD = "stopLocalRecord";
        String UPLOAD_LOG = "uploadLog";
        String START_PLAY_SOUND = "startPlaySound";
        String STOP_PLAY_SOUND = "stopPlaySound";

        String REQUEST_LAYOUT_INFO = "requestLayoutInfo";

        String OPEN_CONNECTION = "openConnection";
        String CLOSE_CONNECTION = "closeConnection";
        String SEND_WS_MESSAGE = "sendWsMessage";
    }
}
