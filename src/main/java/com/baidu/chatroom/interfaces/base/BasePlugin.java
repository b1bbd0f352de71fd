package com.baidu.chatroom.interfaces.base;

/**
 * A module entry point. PluginMgr builds each one by reflection through the public no-argument
 * constructor and then calls onCreate once.
 */
public abstract class BasePlugin {
    public BasePlugin() {
    }

    public abstract void onCreate();
}
