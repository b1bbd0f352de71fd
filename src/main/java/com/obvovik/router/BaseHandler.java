/*
 * Keeps a process-wide list of live handlers and per-class reflection caches, and delivers
 * messages and proxy calls across them. bind runs on each attach. It scans a processor's class
 * once for @Route methods and for interfaces under SyncService or AsyncService, caches the results
 * by class, and copies them into the handler and wrapper sets. The send methods then filter the
 * handler list by name and by those sets, posting a copy of the message to each match. Changes to
 * the shared static maps and to the handler list are made under one static lock.
 */
package com.obvovik.router;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.obvovik.log.Loggers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

class BaseHandler extends Handler {
    static Logger logger = Loggers.getLogger("SuperHandler");
    /**
     * Reserved what code for proxy method calls; the message obj is a SparseArray with the Method
     * at key 0, the arguments at 1 and a recipient counter at 2.
     */
    static final int INVOKE_MESSAGE = -1438438438;
    static Map<Class, SparseArray<List<Method>>> routesByClass = new HashMap<>(128);
    /**
     * Per class, the methods of its interfaces under SyncService, filled by bindSync.
     */
    private static Map<Class, Set<Method>> syncMethodCache = new HashMap<>(128);
    /**
     * Per class, the methods of its interfaces under AsyncService, filled by bindAsync.
     */
    private static Map<Class, Set<Method>> asyncMethodCache = new HashMap<>(128);
    /**
     * A handler joins this list on its first attach and leaves it on destroy.
     */
    private static List<BaseHandler> handlers = new ArrayList<>();
    private static final Object lock = new Object();
    /**
     * Union of the what codes routed by this handler's processors; the send methods skip a handler
     * whose set lacks the message's code.
     */
    Set<Integer> whats = new HashSet<>(128);
    /**
     * Filled by bindAsync with AsyncService methods and matched by dispatchInvoke when sync is
     * true.
     */
    Set<Method> asyncMethods = new HashSet<>(128);
    /**
     * Filled by bindSync with SyncService methods and matched by dispatchInvoke when sync is
     * false.
     */
    Set<Method> syncMethods = new HashSet<>(128);

    String name;

    BaseHandler(final Looper looper, String name) {
        super(looper);
        this.name = name;
    }

    public void destroy() {
        synchronized (lock) {
            handlers.remove(this);
        }
    }

    @SuppressWarnings("unchecked")
    static void sendToNamed(Message msg, String... names) {
        synchronized (lock) {
            // No names means no recipient, and a name listed twice sends the message twice.
            if (names == null || names.length < 1) {
                return;
            }
            Iterator<BaseHandler> iterator = handlers.iterator();
            while (iterator.hasNext()) {
                BaseHandler handler = iterator.next();
                if (handler == null) {
                    iterator.remove();
                    continue;
                }

                if (!handler.whats.contains(msg.what)) {
                    continue;
                }

                for (String s : names) {
                    if (!handler.name.equals(s)) {
                        continue;
                    }
                    // Message.obtain copies the message, so each handler gets its own instance.
                    handler.sendMessage(Message.obtain(msg));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static void sendExcluding(Message msg, String... names) {
        synchronized (lock) {
            boolean ex;
            int len = names == null ? 0 : names.length;
            Iterator<BaseHandler> iterator = handlers.iterator();
            while (iterator.hasNext()) {
                BaseHandler handler = iterator.next();
                if (handler == null) {
                    iterator.remove();
                    continue;
                }

                // Null or empty names exclude nobody, so the message then goes to every handler
                // that routes its code.
                if (len > 0) {
                    ex = false;
                    for (String s : names) {
                        if (handler.name.equals(s)) {
                            ex = true;
                            break;
                        }
                    }
                    if (ex) {
                        continue;
                    }
                }
                if (!handler.whats.contains(msg.what)) {
                    continue;
                }
                handler.sendMessage(Message.obtain(msg));
            }
        }
    }

    static void dispatchInvoke(Method target, SparseArray<Object> obj, boolean sync) {
        // Each posted message raises the counter by one, and each recipient lowers it after
        // running, clearing obj when it drops below one.
        AtomicInteger c = new AtomicInteger(0);
        obj.put(2, c);
        synchronized (lock) {
            Iterator<BaseHandler> iterator = handlers.iterator();
            while (iterator.hasNext()) {
                BaseHandler h = iterator.next();
                if (h == null) {
                    iterator.remove();
                    continue;
                }

                //collect local async and sync methods
                boolean collect = sync ? h.syncMethods.contains(target) : h.asyncMethods.contains(target);
                if (collect) {
                    c.incrementAndGet();
                    Message local = Message.obtain(h, INVOKE_MESSAGE, obj);
                    h.sendMessage(local);
                }
            }
        }
    }

    static void bind(EventHandler.ProcessorWrapper wrapper, EventHandler handler) {
        if (wrapper == null) return;

        final Class clazz = wrapper.target.getClass();
        synchronized (lock) {
            // A handler joins the list the first time something is attached to it, so a handler
            // with nothing attached receives no routed messages or calls.
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }

        // Routes are cached by the processor's class, so a second instance of the same class
        // reuses the first scan.
        SparseArray<List<Method>> actives = routesByClass.get(clazz);
        if (actives != null) {
            int size = actives.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    handler.whats.add(actives.keyAt(i));
                    wrapper.whats.add(actives.keyAt(i));
                }
            }

            bindSync(clazz, handler, wrapper);
            bindAsync(clazz, handler, wrapper);
            return;
        }

        final Method[] methods = clazz.getDeclaredMethods();
        // A class that declares no methods returns here without binding routes or service
        // interfaces.
        if (methods.length < 1) return;

        actives = new SparseArray<>(56);
        synchronized (lock) {
            routesByClass.put(clazz, actives);
        }

        for (Method m : methods) {
            Route info = m.getAnnotation(Route.class);
            if (info == null) {
                continue;
            }
            String name = clazz.getName()
                    + "." + m.getName() + "()";
            // Each @Route method must take exactly one Message and return boolean or void;
            // anything else throws during attach.
            Class[] cu = m.getParameterTypes();
            if (cu.length != 1) {
                throw new RuntimeException("Router method " + name + " only supported one parameter");
            }

            if (!Message.class.equals(cu[0])) {
                throw new RuntimeException("Router method " + name + " only supported Message parameter types");
            }

            String rt = m.getReturnType().getName();
            if (!rt.equals("boolean") && !rt.equals("void")) {
                throw new RuntimeException("Router method " + name + " only supports boolean or void" + " type return values");
            }

            // setAccessible lets dispatch invoke private handler methods.
            m.setAccessible(true);
            List<Method> lists;
            // One method can be filed under several codes: value plus every nonzero entry of
            // others. For example, value 5 with others {7, 0} files it under 5 and 7.
            if (info.value() != 0) {
                lists = actives.get(info.value());
                if (lists == null) {
                    lists = new ArrayList<>();
                    actives.put(info.value(), lists);
                }
                lists.add(m);
            }

            int more[] = info.others();
            for (int i : more) {
                if (i == 0) {
                    continue;
                }
                lists = actives.get(i);
                if (lists == null) {
                    lists = new ArrayList<>();
                    actives.put(i, lists);
                }
                lists.add(m);
            }
        }

        int size = actives.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                handler.whats.add(actives.keyAt(i));
                wrapper.whats.add(actives.keyAt(i));
            }
        }

        bindSync(clazz, handler, wrapper);//reflect sync/async service methods
        bindAsync(clazz, handler, wrapper);
    }

    private static void bindSync(Class clazz, EventHandler handler, EventHandler.ProcessorWrapper wrapper) {
        // On a cache hit, the cached set itself is shared with each wrapper of that class rather
        // than copied.
        Set<Method> methodSet = syncMethodCache.get(clazz);
        if (methodSet != null) {
            handler.asyncMethods.addAll(methodSet);
            wrapper.syncMethods = methodSet;
            return;
        }

        long t = System.currentTimeMillis();
        methodSet = new HashSet<>(56);
        synchronized (lock) {
            syncMethodCache.put(clazz, methodSet);
        }

        final Class anchor = SyncService.class;
        List<Class> cl = new ArrayList<>();
        findInterfaces(clazz, anchor, 0, 10, cl);

        long cost = (System.currentTimeMillis() - t);
        collectMethods(cl, methodSet);
        handler.asyncMethods.addAll(methodSet);
        wrapper.syncMethods = methodSet;

        cost = (System.currentTimeMillis() - t);
    }

    private static void bindAsync(Class clazz, EventHandler handler, EventHandler.ProcessorWrapper wrapper) {
        final long t = System.currentTimeMillis();
        final Class anchor = AsyncService.class;
        List<Class> cs = new ArrayList<>();
        findInterfaces(clazz, anchor, 0, 10, cs);
        for (Class c : cs) {
            // Registration runs on every bind, outside the cache, because each wrapper needs its
            // own SyncInvocationHandler tied to its target; ServiceRegistry.register may throw if
            // the interface is already registered.
            ServiceRegistry.register(c, new SyncInvocationHandler(c, handler, wrapper));
        }

        long cost = (System.currentTimeMillis() - t);

        Set<Method> methodSet = asyncMethodCache.get(clazz);
        if (methodSet != null) {
            handler.syncMethods.addAll(methodSet);
            wrapper.asyncMethods = methodSet;
            return;
        }

        methodSet = new HashSet<>(56);
        synchronized (lock) {
            asyncMethodCache.put(clazz, methodSet);
        }

        collectMethods(cs, methodSet);
        handler.syncMethods.addAll(methodSet);
        wrapper.asyncMethods = methodSet;
        cost = (System.currentTimeMillis() - t);
    }

    private static void collectMethods(List<Class> list, Set<Method> methodSet) {
        for (Class c : list) {
            Method[] methods = c.getMethods();
            for (Method m : methods) {
                methodSet.add(m);
            }
        }
    }

    /**
     * Adds to result the interfaces on each path from want's declared interfaces down to parent,
     * leaving out parent itself. For example, if C implements A, A extends B and B extends
     * AsyncService, the walk returns [B, A]. It returns true as soon as parent appears in a list,
     * skipping later siblings in that list. Superclasses are not searched, and a depth beyond goal
     * ends the walk.
     */
    private static boolean findInterfaces(Class want, Class parent, int depth, int goal, List<Class> result) {
        Class[] finds = want.getInterfaces();
        if (depth > goal) {
            return false;
        }

        boolean done = false;
        final int next = depth + 1;
        for (Class c : finds) {
            if (c.equals(parent)) {
                return true;
            } else {
                if (findInterfaces(c, parent, next, goal, result)) {
                    done = true;
                    if (c.isInterface()) {
                        result.add(c);
                    }
                }
            }
        }
        return done;
    }
}
