/*
 * Query interface for the current network state, typed as an AsyncService.
 */
package com.obvovik.network;

import com.obvovik.jni.model.NetworkState;
import com.obvovik.router.AsyncService;

public interface NetStateProvider extends AsyncService {

    /**
     * 获取当前网络状态
     * @return {@link NetworkState}
     */
    NetworkState getNetState();
}
