package com.obvovik.service;

import com.obvovik.open.RtcExtend;
import com.obvovik.open.RtcToken;
import com.obvovik.router.AsyncService;

/**
 * Login, logout and log upload as RtcContext asks for them. InternalCallService extends this, so
 * CallModule serves it.
 */
public interface RtcXiaoyuOpenService extends AsyncService {
    void login(RtcToken token, RtcExtend extend);

    void logout();

    long getStatistic(String key);
}
