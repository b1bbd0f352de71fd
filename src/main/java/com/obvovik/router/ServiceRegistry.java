/*
 * Maps each service interface to the InvocationHandler its proxies use. A mapping holds either a
 * SyncInvocationHandler directly or an AsyncInvocationHandler that wraps one. Once a proxy wraps
 * the interface, register and unregister only swap the inner handler, so proxies already handed
 * out follow the current target.
 */
package com.obvovik.router;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public final class ServiceRegistry {
    private static Map<Class, InvocationHandler> handlers = new HashMap<>(128);

    static synchronized void register(Class clazz, SyncInvocationHandler ih) {
        InvocationHandler handler = handlers.get(clazz);

        // A bare SyncInvocationHandler already here means the interface is taken, so a second
        // implementer registered before any proxy exists throws.
        if (handler instanceof SyncInvocationHandler) {
            throw new RuntimeException("repeat registration " + clazz.getName());
        }
        if (handler == null) {
            handlers.put(clazz, ih);
        } else {
            ((AsyncInvocationHandler) handler).setHandler(ih);
        }
    }

    static synchronized void unregister(Class clazz) {
        InvocationHandler handler = handlers.get(clazz);
        // Clearing the wrapper rather than removing it keeps existing proxies alive; they log and
        // return default values until a new target registers.
        if (handler instanceof AsyncInvocationHandler) {
            ((AsyncInvocationHandler) handler).setHandler(null);
        } else {
            handlers.remove(clazz);
        }
    }

    /**
     * 创建一个把调用路由到已注册处理者的接口代理
     */
    public static synchronized <T extends AsyncService> T createAsyncProxy(Class<T> clazz) {
        InvocationHandler handler = handlers.get(clazz);

        if (!(handler instanceof AsyncInvocationHandler)) {
            AsyncInvocationHandler async = new AsyncInvocationHandler(clazz);
            if (handler != null) {
                async.setHandler((SyncInvocationHandler) handler);
            }
            handler = async;
            handlers.put(clazz, handler);
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, handler);
    }

    /**
     * 创建一个把调用广播给所有实现者的接口代理
     */
    public static synchronized <T> T createSyncProxy(Class<? extends SyncService> clazz) {
        InvocationHandler handler = handlers.get(clazz);
        if (handler == null) {
            handler = new SyncInvocationHandler(clazz);
            handlers.put(clazz, handler);
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, handler);
    }
}
