/*
 * Receives the parsed PlatformInfo, which EventDispatcher delivers through a ServiceRegistry sync
 * proxy.
 */
package com.obvovik.jni;

import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.router.SyncService;

public interface PlatformInfoListener extends SyncService {
	void onPlatformInfo(PlatformInfo buildInfo);
}
