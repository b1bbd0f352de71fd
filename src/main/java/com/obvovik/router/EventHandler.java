/*
 * Runs attached processor objects on one Looper and routes Messages to them. Messages reach
 * handleMessage from the static send methods, from subscribed handlers or from proxy calls. While
 * the handler is paused they are queued, and start posts a START_MESSAGE that replays the queue in
 * order before normal dispatch resumes. dispatch either invokes a proxied service method on each
 * matching processor, or calls the @Route methods for the message's code and then forwards a copy
 * to subscribers unless one of them returned false. State changes and most collection updates take
 * stateLock, and handleMessage holds it for the whole dispatch.
 */
package com.obvovik.router;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.obvovik.log.Loggers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

@SuppressWarnings("all")
public final class EventHandler extends BaseHandler {
    private static final Logger logger2 = Loggers.getLogger("SuperHandler");

    /**
     * Private what code that tells the handler's own thread to drain pendingMessages after start.
     */
    private static final int START_MESSAGE = -1438438437;
    private final Object stateLock = new Object();
    private Set<ProcessorWrapper> processors;
    private Set<EventHandler> subscribers;
    private ConcurrentLinkedQueue<Message> pendingMessages;
    private HandlerThread thread;
    /**
     * New handlers begin paused, so everything sent before start is queued.
     */
    private State state = State.PAUSE;

    boolean debug = false;

    /**
     * Looper thread id; SyncInvocationHandler compares it with the caller's thread to decide
     * whether a blocking call can run inline.
     */
    final long threadId;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    enum State {
        START, PAUSE, STOP, DESTROY
    }

    private EventHandler(Looper looper, String name) {
        super(looper, name);
        processors = new HashSet<>();
        subscribers = new HashSet<>();
        pendingMessages = new ConcurrentLinkedQueue();

        this.threadId = looper.getThread().getId();
        logger2.info(name + " created");
    }

    public static EventHandler createOnMainLooper(String name) {
        return new EventHandler(Looper.getMainLooper(), name);
    }

    public static EventHandler create(String name) {
        // The calling thread must already have a Looper; otherwise myLooper returns null and
        // construction fails.
        return new EventHandler(Looper.myLooper(), name);
    }

    public static EventHandler createFrom(String name, EventHandler handler) {
        return new EventHandler(handler.getLooper(), name);
    }

    /**
     * Only handlers made here own their thread, which destroy then quits.
     */
    public static EventHandler createThreaded(String name, int priority) {
        HandlerThread t = new HandlerThread(name, priority);
        t.start();
        EventHandler h = new EventHandler(t.getLooper(), name);
        h.thread = t;
        return h;
    }

    public void pause() {
        synchronized (stateLock) {
            if (State.PAUSE == state || state == State.DESTROY) {
                return;
            }
            state = State.PAUSE;
            logger2.info(name + " onPause");
        }
    }

    public void stop() {
        synchronized (stateLock) {
            if (State.STOP == state || state == State.DESTROY) {
                return;
            }
            state = State.STOP;
            logger2.info(name + " onStop");
        }
    }

    public void start() {
        synchronized (stateLock) {
            if (State.START == state || state == State.DESTROY) {
                return;
            }
            // The state becomes START before START_MESSAGE is sent, so messages that arrive in
            // between are queued behind the backlog instead of jumping ahead of it.
            state = State.START;
            logger2.info(name + " onStart");
            sendEmptyMessage(START_MESSAGE);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        long start = System.currentTimeMillis();
        if (debug) {
            logger2.info("handleMessage:" + name + " < " + msg.what);
        }
        synchronized (stateLock) {
            // STOP and DESTROY have no case, so messages are dropped in those states.
            switch (state) {
                case START:
                    // While the backlog is non-empty, every message other than START_MESSAGE is
                    // appended to it, which keeps arrival order until START_MESSAGE drains it;
                    // START_MESSAGE itself is not dispatched when the backlog is empty.
                    if (pendingMessages.isEmpty()) {
                        if (START_MESSAGE != msg.what) {
                            dispatch(msg);
                        }
                    } else {
                        if (START_MESSAGE == msg.what) {
                            while (!this.pendingMessages.isEmpty()) {
                                Message m = this.pendingMessages.poll();
                                if (m == null) {
                                    break;
                                }
                                dispatch(m);
                            }
                        } else {
                            logger2.info(this.name + " handleMessage to cache on start");
                            // A copy is queued because the Looper recycles the original after
                            // handleMessage returns.
                            this.pendingMessages.add(Message.obtain(msg));
                        }
                    }
                    break;
                case PAUSE:
                    logger2.info(this.name + " handleMessage to cache on pause");
                    this.pendingMessages.add(Message.obtain(msg));
                    break;
            }
        }

        if (debug) {
            logger2.info("handleMessage:" + name + " > " + msg.what);
        }

        long cost = (System.currentTimeMillis() - start);
        // Proxy calls are timed separately inside dispatch.
        if (cost > 100 && msg.what != INVOKE_MESSAGE) {
            logger2.severe("handleMessage:" + name + " > cost " + cost + " " + msg.what);
        }
        // Drops this message's reference to its payload; for proxy calls, the shared SparseArray
        // is cleared through its counter.
        msg.obj = null;
    }

    private void dispatch(Message msg) {
        if (INVOKE_MESSAGE == msg.what) {//代理方法调用
            long start = System.currentTimeMillis();
            SparseArray<Object> obj = (SparseArray<Object>) msg.obj;
            Method method = (Method) obj.get(0);
            Object[] args = (Object[]) obj.get(1);
            AtomicInteger c = (AtomicInteger) obj.get(2);
            if (c == null) {
                logger2.severe("handleMessage " + this.name + " error, " + method);
            }

            // Every processor whose bound sync or async method set contains the method gets the
            // call; return values are dropped, and exceptions, wrapped by reflection, are only
            // logged.
            for (ProcessorWrapper wrapper : processors) {
                if (wrapper.syncMethods.contains(method) || wrapper.asyncMethods.contains(method)) {
                    try {
                        method.invoke(wrapper.target, args);
                    } catch (Exception e) {
                        logger2.severe(Log.getStackTraceString(e));
                    }
                }
            }

            if (c != null) {
                // For example, a call posted to three handlers moves the counter 3, 2, 1, 0, and
                // the third handler clears obj.
                if (c.decrementAndGet() < 1) {//最后一个接收者处理完后清除调用数据
                    obj.clear();
                }
            }

            long cost = (System.currentTimeMillis() - start);
            if (cost > 100) {
                logger2.severe("handleMessage:" + name + " > cost " + cost + " " + method);
            }
            return;
        }
        // Starts true, so a message with no handler methods, or with only void ones, still goes to
        // subscribers; a single false return stops forwarding, but the remaining methods still
        // run.
        boolean routable = true;
        for (ProcessorWrapper wrapper : processors) {
            if (!wrapper.whats.contains(msg.what)) {
                continue;
            }
            // Methods come from the per-class cache filled in bind, keyed by the target's runtime
            // class.
            SparseArray<List<Method>> array = routesByClass.get(wrapper.target.getClass());
            if (array == null || array.size() < 1) {
                continue;
            }
            List<Method> methods = array.get(msg.what);
            if (methods == null || methods.isEmpty()) {
                continue;
            }

            for (Method method : methods) {
                try {
                    Object o = method.invoke(wrapper.target, msg);
                    if (o == null) {
                        continue;
                    }
                    routable = (routable && (Boolean) o);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // A failing method is logged and counts as neither true nor false.
                    logger2.severe(Log.getStackTraceString(e));
                }
            }
        }

        if (!routable) {//处理完毕，不在向下游路由
            return;
        }
        for (EventHandler h : subscribers) {
            // Each subscriber gets its own copy to queue on its own looper.
            h.sendMessage(Message.obtain(msg));
        }
    }

    public void routeMessage(Message msg) {
        // Goes to every registered handler that routes this code, except those with this handler's
        // name, so a handler never gets its own routed message back.
        sendExcluding(msg, this.name);
    }

    public synchronized void attach(Object target) {
        // Wrappers compare by target, so attaching an equal object twice throws; bind then
        // registers this handler globally and loads the target's routes and service interfaces.
        ProcessorWrapper w = new ProcessorWrapper(target);
        boolean success;
        synchronized (stateLock) {
            success = processors.add(w);
        }
        if (!success) {
            throw new RuntimeException(name + " repeat attach processor " + target);
        }
        bind(w, this);
    }

    /**
     * Adds this handler to the other handler's subscriber set, so messages routed through that
     * handler are forwarded here; subscribing twice only logs a warning.
     */
    public synchronized void subscribe(EventHandler handler) {
        if (handler == null) {
            logger2.severe("can't subscription null object");
            return;
        }
        if (handler == this) {
            throw new RuntimeException(this.name + " not allowed subscription yourself");
        }
        boolean b;
        synchronized (handler.stateLock) {
            b = handler.subscribers.add(this);
        }
        if (!b) {
            logger2.warning("handler " + this.name + " subscription " + handler.name + " fail");
        } else {
            logger2.info("handler " + this.name + " subscription " + handler.name + " success");
        }
    }

    public synchronized void unsubscribe(EventHandler handler) {
        boolean b;
        synchronized (handler.stateLock) {
            b = handler.subscribers.remove(this);
        }
        if (b) {
            logger2.info("handler " + this.name + " unsubscribe " + handler.name + " success");
        }
    }

    @Override
    public synchronized void destroy() {
        Set<ProcessorWrapper> released;
        synchronized (stateLock) {
            if (this.state != null && this.state == State.DESTROY) {
                return;
            }
            state = State.DESTROY;
            pendingMessages.clear();
            // After destroy these collections are null, and handleMessage drops everything because
            // DESTROY has no case.
            pendingMessages = null;
            released = processors;
            processors = null;
            subscribers.clear();
            subscribers = null;
        }
        super.destroy();
        if (thread != null) {
            // quitSafely, available from API 18, still runs messages that are already due; older
            // releases fall back to quit, which discards the queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
            thread = null;
        }

        // Releasing each wrapper clears its SyncInvocationHandlers, which unregisters the service
        // interfaces its target provided.
        for (ProcessorWrapper wrapper : released) {
            wrapper.release();
        }
        released.clear();
        logger2.info(name + " destroyed");
    }

    public synchronized void detach(Object object) {
        // Matches by target equality and releases the wrapper, which unbinds its service
        // interfaces; its what codes stay in this handler's whats set.
        Iterator<ProcessorWrapper> iterator = processors.iterator();
        while (iterator.hasNext()) {
            ProcessorWrapper wrapper = iterator.next();
            if (wrapper.target.equals(object)) {
                iterator.remove();
                wrapper.release();
            }
        }
    }

    public String getName() {
        return name;
    }

    class ProcessorWrapper {
        Set<Integer> whats = new HashSet<>(64);
        /**
         * Replaced in bind by the per-class cached sets; release resets them to empty.
         */
        Set<Method> asyncMethods = Collections.emptySet();
        Set<Method> syncMethods = Collections.emptySet();
        /**
         * SyncInvocationHandlers created for this target, at most one per service interface.
         */
        private Set<SyncInvocationHandler> associations = new HashSet<>(64);

        Object target;

        ProcessorWrapper(Object target) {
            this.target = target;
        }

        /**
         * Clearing each handler unregisters its interface from ServiceRegistry, and nulling
         * associations makes later associate calls fail with a log.
         */
        synchronized void release() {
            Iterator<SyncInvocationHandler> iterator = associations.iterator();
            while (iterator.hasNext()) {
                SyncInvocationHandler ih = iterator.next();
                ih.clear();
            }
            associations.clear();
            associations = null;
            target = null;
            asyncMethods = syncMethods = Collections.emptySet();
        }

        /**
         * Equality and hash follow the target, so the processors set holds one wrapper per equal
         * target.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && ProcessorWrapper.class == o.getClass()) {
                ProcessorWrapper wrapper = (ProcessorWrapper) o;
                return target.equals(wrapper.target);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.target.hashCode();
        }

        synchronized void associate(SyncInvocationHandler ih) {
            Set<SyncInvocationHandler> hs = associations;
            if (hs == null) {
                logger2.severe(name + " association invoke fail, this object wrapper already destroyed");
                return;
            }
            //同一接口只保留一个绑定
            Iterator<SyncInvocationHandler> iterator = hs.iterator();
            while (iterator.hasNext()) {
                SyncInvocationHandler s = iterator.next();
                if (s == null) {
                    iterator.remove();
                    continue;
                }
                // Two handlers are equal when they serve the same interface; the old one is
                // cleared, which also unregisters that interface, before the new one is added and
                // later registered.
                if (s.equals(ih)) {
                    s.clear();
                    iterator.remove();
                }
            }
            associations.add(ih);
        }
    }
}
