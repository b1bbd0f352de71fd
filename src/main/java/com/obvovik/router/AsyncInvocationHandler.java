/*
 * Stands behind proxies made by ServiceRegistry.createAsyncProxy and forwards each call to the
 * SyncInvocationHandler currently set for the interface. ServiceRegistry swaps that handler in and
 * out, so a proxy keeps working across registrations.
 */
package com.obvovik.router;

import com.obvovik.log.Loggers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.logging.Logger;

class AsyncInvocationHandler implements InvocationHandler {
    static Logger logger = Loggers.getLogger("RoutingServiceProxy");

    private SyncInvocationHandler handler;
    private final Class serviceClass;

    AsyncInvocationHandler(Class serviceClass) {
        this.serviceClass = serviceClass;
    }

    synchronized void setHandler(SyncInvocationHandler handler) {
        if (handler != null && this.handler != null && !handler.equals(this.handler)) {
            throw new RuntimeException("repeat registration " + serviceClass.getName());
        }
        this.handler = handler;
    }

    @Override
    public synchronized Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        // With no handler set, the call is logged and returns zero, false or null to match the
        // return type.
        if (handler == null) {
            logger.severe(serviceClass.getName() + "#" + m.getName() + " not found RoutingInvokeHandler");
            return SyncInvocationHandler.defaultValue(m.getReturnType());
        }
        return handler.invoke(proxy, m, args);
    }

}
