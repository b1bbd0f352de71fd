/*
 * Sync-service callback that CallSession invokes once its last session is removed.
 */
package com.obvovik.call;

import com.obvovik.router.SyncService;

public interface SessionIdleListener extends SyncService{

    void onAllSessionsEnded();
}
