/*
 * Internal service contract that extends the public call service and the open service. It adds
 * session control (login, logout, release), runtime settings, call index and meeting id setters,
 * statistic and extras lookup, and direct access to the engine.
 */
package com.obvovik.call;

import com.obvovik.log.LogLevel;
import com.obvovik.jni.CallEngine;
import com.obvovik.open.RtcExtend;
import com.obvovik.open.RtcToken;
import com.obvovik.open.call.RtcCallService;
import com.obvovik.service.RtcXiaoyuOpenService;

import java.util.Map;

public interface InternalCallService extends RtcCallService, RtcXiaoyuOpenService {
    void login(RtcToken token, RtcExtend extend);

    void logout();

    void enableFlowSaving(boolean enable);

    void setUserId(String userId);

    void setLogLevel(LogLevel level);

    void setCallIndex(int index);

    void setMeetingId(String meetingId);

    long getStatistic(String key);

    Map<String, Object> getExtras();

    CallEngine getEngine();

    void release();
}
