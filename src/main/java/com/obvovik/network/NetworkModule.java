/*
 * Tracks connectivity and announces changes. The constructor registers a receiver for
 * CONNECTIVITY_ACTION broadcasts and gets a listener proxy from ServiceRegistry. onLoaded sets
 * started and takes a first reading. Both paths feed updateNetState, which ignores readings taken
 * before onLoaded, maps null to UNKNOWN, and drops a state equal to the stored one. Otherwise it
 * stores the new state and notifies the proxy. getNetState returns the stored value, which is
 * UNKNOWN until the first accepted change.
 */
package com.obvovik.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obvovik.jni.model.NetworkState;
import com.obvovik.lifecycle.LifecycleListener;
import com.obvovik.log.Loggers;
import com.obvovik.router.EventHandler;
import com.obvovik.router.ServiceRegistry;

import java.util.logging.Logger;

/**
 * 网络模块
 */
public class NetworkModule implements NetStateProvider, LifecycleListener {

    private static final Logger logger = Loggers.getLogger("NetworkModule");

    /**
     * volatile so that getNetState callers on any thread see the latest write.
     */
    private volatile NetworkState netState = NetworkState.UNKNOWN; //当前网络状态
    private boolean started;
    private NetStateListener listener;

    public NetworkModule(Context context, EventHandler eventHandler) {
        started = false;
        listener = ServiceRegistry.createSyncProxy(NetStateListener.class);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkState newState;
                    // When the no-connectivity extra is set, the state is UNKNOWN and the system
                    // services are not queried.
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        newState = NetworkState.UNKNOWN;
                    } else {
                        newState = NetworkUtil.getNetState(context);
                    }
                    logger.info(newState.toString());
                    updateNetState(newState);
                }
            }
        };
        // Broadcasts that arrive before onLoaded are still received and logged, but updateNetState
        // discards them.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public NetworkState getNetState() {
        return this.netState;
    }

    @Override
    public void onLoaded(Context context) {
        logger.info("onLoaded");
        started = true;

        // 获取当前网络状态
        NetworkState newState = NetworkUtil.getNetState(context);
        updateNetState(newState);
    }

    private void updateNetState(NetworkState newState) {
        if (!started) {
            return;
        }

        if (newState == null) {
            newState = NetworkState.UNKNOWN;
        }
        // This relies on NetworkState.equals, so a repeated broadcast with an equal state notifies
        // nobody.
        if (netState.equals(newState)) {
            return;
        }
        logger.info("handleNetStateChanged: type=" + newState.mType + ", ip=" + newState.mIpaddr);

        netState = newState;
        listener.onNetworkState(newState);
    }
}
