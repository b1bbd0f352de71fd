/*
 * Lifecycle callback for code that must run right after SDK initialization, typed as a
 * SyncService.
 */
package com.obvovik.lifecycle;

import android.content.Context;

import com.obvovik.router.SyncService;

public interface LifecycleListener extends SyncService {

    /**
     * SDK初始化后触发
     * 注意不要執行长时间操作
     */
    void onLoaded(Context context);
}
