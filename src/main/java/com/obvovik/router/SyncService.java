package com.obvovik.router;

/**
 * 通过 {@link ServiceRegistry#createSyncProxy} 创建的代理会把调用广播给所有实现该接口的处理者
 */
public interface SyncService extends Routable {
}
