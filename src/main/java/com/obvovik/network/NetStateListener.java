/*
 * Callback that receives each network state change NetworkModule accepts, typed as a SyncService.
 */
package com.obvovik.network;

import com.obvovik.jni.model.NetworkState;
import com.obvovik.router.SyncService;

public interface NetStateListener extends SyncService {

    /**
     * <pre>网络状态改变时会收到</pre>
     * @param state {@link NetworkState}
     */
    void onNetworkState(NetworkState state);
}
