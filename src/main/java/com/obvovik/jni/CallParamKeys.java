/*
 * Holds the JSON field names used in the payloads NemoCallBridge builds for NemoSdk.sendCommand,
 * and CALL_INDEX is also read back from the prepareCall reply. The values are the exact strings on
 * the wire, so renaming a constant is harmless but changing its value changes the payload. Several
 * constants share a value, so they map to the same field.
 */
package com.obvovik.jni;

public interface CallParamKeys {
    /**
     * VALUE and NAME carry setAudioConfig's pair, with the key string under NAME and the integer
     * under VALUE.
     */
    String VALUE = "value";
    String AUDIO_EVENT = "audioEvent";
    /**
     * AE_FEATURE_MASK and AUDIO_AE_DELAY belong to the setAudioFeatures payload, alongside
     * AUDIO_AEC_MODE further down.
     */
    String AE_FEATURE_MASK = "aeFeatureMask";
    String AUDIO_AE_DELAY = "audioAEDelay";
    String DEVICE_TYPE = "deviceType";
    String SAMPLE_RATE = "sampleRate";
    String BITS_PER_SAMPLE = "bitsPerSample";
    String NUM_CHANNELS = "numChannels";
    /**
     * setAudioDeviceParams sends its Flags argument under this key.
     */
    String CHANNEL_INDEX = "channelIndex";
    String OUT_DRC_GAIN = "outDRCGain";
    String NAME = "name";
    String EXCEPTION = "exception";
    String OPERATION = "operation";
    String APP_NAME = "appName";
    String COMMAND = "command";
    String PUSH = "push";
    String IS_LOCAL = "isLocal";
    String REASON = "reason";
    String ROOM_NUMBER = "roomNumber";
    String ROOM_PWD = "roomPwd";
    String REMOTE_NAME = "remoteName";
    String CALL_INFO = "callInfo";
    String PSTN = "pstn";
    String LOCAL_TYPE = "localType";
    String CLIENT_ID = "clientId";
    String CALL_MODE_EVENT = "callModeEvent";
    String CALL_NOTIFY_TYPE = "callNotifyType";
    String CALL_EVENT_TYPE = "callEventType";
    String USER_INFO = "userInfo";
    String SHARE_TYPE = "shareType";
    String HOWLING_DETECTED = "howlingDetected";
    String FECC_DISABLED = "feccDisabled";
    String CONTENT_DISABLED = "contentDisabled";
    String MUTE_DISABLED = "muteDisabled";
    String CONTENT = "content";
    String URI = "uri";
    /**
     * Note the all-lowercase value; makeCall, answerCall and changeCallMode send the mode under
     * it.
     */
    String CALL_MODE = "callmode";
    String IS_REPLACE = "isReplace";
    String CALL_CONTENT = "callContent";
    /**
     * The four KEY_OUTGOING_* constants are the only keys whose value is the constant name itself,
     * in upper case.
     */
    String KEY_OUTGOING_APP_NO_SEARCH = "KEY_OUTGOING_APP_NO_SEARCH";
    String KEY_OUTGOING_QUERY_RESULT = "KEY_OUTGOING_QUERY_RESULT";
    String KEY_OUTGOING_FAIL = "KEY_OUTGOING_FAIL";
    String KEY_OUTGOING_WAIT_QUERY = "KEY_OUTGOING_WAIT_QUERY";
    String CONFI_ROLER = "confRole";
    String CALL_TYPE = "call_type";
    String CALL_OUT_FIRST = "callOutFirst";
    String CALL_DELAY = "calldelay";
    String CALL_FROM_BG = "callFromBg";
    String NOCALLCONTROL = "nocallcontrol";
    String CALL_OTHER = "callOther";
    String CALLER_NUMBER = "caller_number";
    String CALLER_NICKNAME = "caller_nickname";
    String REMOTE_URI = "remoteUri";
    /**
     * Same string as HOWLING_DETECTED, so either constant names the same field.
     */
    String HOWLING_DETECTED_ALT = "howlingDetected";
    /**
     * Same value as URI_LIST: makeCall sends its user URI list under this constant and
     * addOtherCallee and cancelAddCallee under URI_LIST, yet all end up in the one urilist field.
     */
    String URI_LIST_ALT = "urilist";
    String UPLOAD_FILE_TYPE = "uploadFileType";
    String SOURCE_ID = "sourceId";
    String HEIGHT = "height";
    String WIDTH = "width";
    String IS_SHOW_CONTENT = "isShowContent";
    String RENDER_SAMPLE_RATE = "renderSampleRate";
    String EMBED_AEC = "embedAEC";
    String CAPTURE_SAMPLE_RATE = "captureSampleRate";
    String REQUEST_CODE = "requestCode";
    String IS_RECORDED = "isRecorded";
    String FILE_PATH = "filePath";
    String MESSAGE = "message";
    String MSG_TYPE = "msgType";
    String MSG_HEADER_TYPE = "msgHeaderType";
    String FILE = "file";
    String IS_PLAY = "isPlay";
    String IS_MUTE = "isMute";
    String USER_REASON = "userReason";
    String PARTICIPANT_ID = "participantId";
    /**
     * Sent by nearly every per-call command, and also the key prepareCall looks up in the engine's
     * reply to get the new call's index.
     */
    String CALL_INDEX = "callIndex";
    String STATE = "state";
    String LAYOUT_MODE = "layoutMode";
    String KEY_ACCESS2B = "keyAccess2b";
    String CONTENT_RESOURCE_ID = "contentResourceId";
    String CONTENT_SUPPORT = "contentSupport";
    String CONTENT_STATE = "contentState";
    String CONTENT_THUMB_NAIL = "contentThumbNail";
    String CONTENT_CLIENT_ID = "contentClientId";
    String CONTENT_REST_URL = "contentRestURL";
    String CONTENT_KEY = "contentKey";
    String VIRTUAL_CONFERENCE_NAME = "virtualConferenceName";
    String VIDEO_STATUS = "videoStatus";
    String VCNUMBER = "vcnumber";
    String IS_VIRTUAL_CONFERENCE = "isVirtualConference";
    String APPEND = "append";
    String CALLEE_STATE_INFO = "CalleeStateInfo";
    String PEER_TYPE = "peertype";
    String PSTN_NUMBER = "pstn_number";
    String VIDEO_STREAM_REQUESTS = "videoStreamRequests";
    String PARTICIPANTS_COUNT = "participantsCount";
    String ANGLE = "angle";
    String LAYOUT_INFOS = "layoutInfos";
    String WHITEBOARD_DATA = "whiteboardData";
    String WHITEBOARD_REASON = "whiteboardReason";
    String IS_LANDSCAPE = "isLandscape";
    String LAYOUT_OFFSET = "layoutOffset";
    String IS_START = "isStart";
    String IS_SUCCESS = "isSuccess";
    String LIVE_ID = "liveId";
    String CHAIRMAN_MODE = "chairmanMode";
    String PARSE_CHAIRMAN_MODE = "parse_chairman_mode";
    /**
     * addOtherCallee puts its uriList argument here, next to userList under URI_LIST.
     */
    String APPEND_LIST = "appendList";
    String IS_THUMBNAIL = "isThumbnail";
    String THIRD_USER_ID = "third_userId";
    String IS_GROUP_VC = "isGroupVc";
    String GROUP_VC = "group_vc";
    String IS_SVC_OR_HARD = "isSvcOrHard";
    String STREAM_TYPE = "streamType";
    String MEDIA_TYPE = "mediaType";
    String DISPLAY_NAME = "displayname";
    String MEETING_ID = "meetingId";
    String PHONE = "phone";
    String FRAMERATE = "framerate";
    String ENABLED = "enabled";
    String PREPARE_CALL_RESULT = "prepareCallResult";
    String STAT_ID = "statId";
    String OLD_CALL_INDEX = "oldCallIndex";
    String NOTIFY_UI = "notifyUI";
    /**
     * ProcessingFlags' accumulated mask goes out under this key via setDumpMask.
     */
    String DUMP_MASK = "dumpMask";
    String ID = "id";
    String REPORT_INFO = "reportInfo";
    String REPORT_EVENT = "reportEvent";
    String AUDIO_SOURCE = "audioSource";
    String COMMENTS = "comments";

    /**
     * setConfig wraps its whole config string under this one key.
     */
    String CONFIG = "config";

    String LOG_LEVEL = "logLevel";
    String AUDIO_AEC_MODE = "audioAECMode";

    /**
     * ADDRESS, NETWORK_KEY, FREQUENCY and NETWORK_TYPE together make up the notifyNetworkChanged
     * payload.
     */
    String ADDRESS = "address";
    String FREQUENCY = "frequency";
    String NETWORK_KEY = "networkKey";
    String NETWORK_TYPE = "networkType";

    String URI_LIST = "urilist";
    String CONTROL_URI = "controlUri";
    String TEL = "tel";
    String DTMF = "dtmf";
}
