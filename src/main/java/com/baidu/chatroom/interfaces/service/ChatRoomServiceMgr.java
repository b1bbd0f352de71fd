/*
 * Keeps a process-wide registry of services, keyed by the name each service reports, behind the
 * single instance returned by getIns. Registration keeps the first service added for a name.
 * Lookups cast the stored object to whatever type the caller asks for.
 */
package com.baidu.chatroom.interfaces.service;

import java.util.Hashtable;
import java.util.Map;

public class ChatRoomServiceMgr {
    /**
     * Static, so every caller shares it. Hashtable rejects null keys and values, so adding a
     * service whose getServiceName returns null throws NullPointerException.
     */
    private static final Map<String, Object> SYSTEM_SERVICE_MAP = new Hashtable<>(10);

    private static ChatRoomServiceMgr mPufferServiceMgr;

    private static class ChatRoomServiceMgrHolder {
        /**
         * The holder class is loaded only on the first getIns call, so the instance is created
         * then, and the JVM guarantees it is created exactly once.
         */
        private static ChatRoomServiceMgr INSTANCE = new ChatRoomServiceMgr();
    }

    public static ChatRoomServiceMgr getIns() {
        return ChatRoomServiceMgrHolder.INSTANCE;
    }

    private ChatRoomServiceMgr() {
    }

    /**
     * 添加系统服务
     */
    public void addService(IBaseService service) {
        // A later service with the same name is ignored, not swapped in.
        if (!SYSTEM_SERVICE_MAP.containsKey(service.getServiceName())) {
            SYSTEM_SERVICE_MAP.put(service.getServiceName(), service);
        }
    }

    /**
     * 获取系统服务
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(String name) {
        // Returns null for an unknown name. A wrong T does not fail here; the ClassCastException
        // surfaces where the caller assigns the result.
        return (T) SYSTEM_SERVICE_MAP.get(name);
    }

}
