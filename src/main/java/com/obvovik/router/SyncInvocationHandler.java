/*
 * Carries proxy calls for service interfaces in two modes. Built with only an interface, it
 * broadcasts every call through BaseHandler.dispatchInvoke and returns a default value. Built for
 * one attached target, it broadcasts void calls the same way but runs other calls on the target's
 * EventHandler thread. The caller then blocks on a shared InvokeResult until an InvokeTask posted
 * there stores the value and notifies.
 */
package com.obvovik.router;

import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

class SyncInvocationHandler implements InvocationHandler {
    private final InvokeResult result;
    private final InvokeTask task;
    private EventHandler handler;
    private EventHandler.ProcessorWrapper target;
    private final Class serviceClass;
    private final boolean sync;

    /**
     * Broadcast-only mode used by ServiceRegistry.createSyncProxy; with sync false, invoke never
     * needs a handler or target.
     */
    SyncInvocationHandler(Class serviceClass) {
        this.serviceClass = serviceClass;
        this.sync = false;
        this.handler = null;
        this.target = null;
        this.result = null;
        this.task = null;
    }

    SyncInvocationHandler(Class serviceClass, EventHandler handler, EventHandler.ProcessorWrapper target) {
        this.serviceClass = serviceClass;
        this.sync = true;
        this.handler = handler;
        this.target = target;
        // Associating before ServiceRegistry.register lets the wrapper drop and unregister an
        // older handler for the same interface, and lets release unregister this one later.
        this.target.associate(this);
        this.result = new InvokeResult();
        this.task = new InvokeTask(result, this.target.target);
    }

    /**
     * Called when the wrapper is released or replaced; afterwards invoke returns default values,
     * and a targeted handler also frees its interface in ServiceRegistry.
     */
    void clear() {
        BaseHandler.logger.warning("destroy " + serviceClass.getName() + " invokeHandler " + this + " by repeat registered");
        this.handler = null;
        this.target = null;
        if (sync) {
            ServiceRegistry.unregister(serviceClass);
        }
    }

    /**
     * Equality and hash use only the service interface, so ProcessorWrapper.associate treats any
     * two handlers for one interface as the same binding.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && SyncInvocationHandler.class == o.getClass()) {
            SyncInvocationHandler handler = (SyncInvocationHandler) o;
            return serviceClass.equals(handler.serviceClass);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return serviceClass.hashCode();
    }

    private static final Set<String> FORCE_SYNC_METHODS = new HashSet<>();

    static {
        FORCE_SYNC_METHODS.add("dropCall");
        FORCE_SYNC_METHODS.add("dropCallWithTimeOut");
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        //service如果设置为同步代理,但是通信触发点和返回都是void,设置为异步调用; 否则走同步调用
        if (sync && handler == null) {
            BaseHandler.logger.severe(serviceClass.getName() + " pointed to the handler has been destroyed");
            return defaultValue(m.getReturnType());
        }

        final String method = m.getName();
        Object v = null;

        final String name = m.getReturnType().getSimpleName();
        // Void calls, except the names in FORCE_SYNC_METHODS, are fire-and-forget; with sync true,
        // dispatchInvoke reaches every handler whose syncMethods holds m, which means every
        // attached AsyncService implementer, not only this target.
        if (!sync || ("void".equals(name) && !FORCE_SYNC_METHODS.contains(method))) { //全局异步调用
            SparseArray<Object> obj = new SparseArray<>(5);
            obj.put(0, m);//method
            obj.put(1, args);//args
            BaseHandler.dispatchInvoke(m, obj, sync);
            return defaultValue(m.getReturnType());
        }

        final EventHandler handler = this.handler;
        if (handler == null) {
            BaseHandler.logger.warning(serviceClass.getName() + " pointed to the handler has been destroyed");
            return defaultValue(m.getReturnType());
        }

        final EventHandler.ProcessorWrapper wrapper = target;
        if (wrapper == null || wrapper.target == null) {
            BaseHandler.logger.warning(serviceClass.getName() + " pointed to the instance has been recycled");
            return defaultValue(m.getReturnType());
        }
        final long calleeId = Thread.currentThread().getId(); //the thread current invoke method
        // On the handler's own thread the call runs inline, because posting and waiting there
        // would block the looper that has to run the task.
        if (calleeId == handler.threadId) {//同线程不需要等待执行完
            try {
                v = m.invoke(wrapper.target, args);
            } catch (Exception e) {
                BaseHandler.logger.severe(Log.getStackTraceString(e));
            }
            return v;
        }

        // Locking result serializes callers, since this handler owns a single InvokeResult and
        // InvokeTask.
        synchronized (result) {
            if (handler.debug) {
                BaseHandler.logger.severe("< " + handler.name + " " + m + " " + wrapper.target);
            }
            long t = System.currentTimeMillis();
            // The task is posted while result.lock is held and needs that lock to signal, so its
            // notify cannot come before wait releases the lock; done reads true while the call is
            // pending.
            synchronized (result.lock) {
                result.reset();
                task.setCall(m, args);
                handler.post(task);
                if (result.done) result.lock.wait();
            }
            long cost = System.currentTimeMillis() - t;
            if (handler.debug || cost > 100) {
                BaseHandler.logger.severe("> " + handler.name + " " + m + " > cost " + cost);
            }

            // Exceptions from the target are only logged, and the caller then gets null.
            if (result.error != null) {
                BaseHandler.logger.severe(Log.getStackTraceString(result.error));
            }
            v = result.value;
        }
        return v;
    }

    /**
     * A primitive type gets the element of a new one-slot array, for example 0 for int and false
     * for boolean; void is excluded because Array.newInstance rejects it, so void and reference
     * types yield null.
     */
    static Object defaultValue(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    private static class InvokeResult {
        boolean done;
        Throwable error;
        Object value;
        final Object lock = new Object();

        void reset() {
            this.done = true;
            this.error = null;
            this.value = null;
        }
    }

    private static class InvokeTask implements Runnable {
        private InvokeResult result;
        private Object receiver;
        private Object[] args;
        private Method method;

        InvokeTask(InvokeResult result, Object receiver) {
            this.result = result;
            this.receiver = receiver;
        }

        void setCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public void run() {
            try {
                result.value = method.invoke(receiver, args);
            } catch (Exception e) {
                result.error = e;
            } finally {
                // Runs in finally, so the waiting caller wakes even when the target throws.
                synchronized (result.lock) {
                    result.done = false;
                    result.lock.notify();
                }
            }
        }
    }
}
