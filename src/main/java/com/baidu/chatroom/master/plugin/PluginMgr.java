/*
 * Singleton that creates plugins by reflection from package prefixes and keeps the ones that
 * started. syncCreatePluginInstances turns each name into a class, instantiates it, runs its
 * onCreate and stores the resulting list in input order. getPlugins returns null until that call
 * has run. Calling it again builds fresh instances and runs onCreate again.
 */
package com.baidu.chatroom.master.plugin;

import com.baidu.chatroom.baseui.plugin.PluginDef;
import com.baidu.chatroom.interfaces.base.BasePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class PluginMgr {

    private Logger LOGGER = Logger.getLogger("PluginMgr");
    private List<BasePlugin> plugins;

    private PluginMgr() {
    }

    private static class PluginMgrHolder {
        private static PluginMgr INSTANCE = new PluginMgr();
    }

    public void syncCreatePluginInstances(){
        syncCreatePluginInstances(PluginDef.PLUGINS);
    }

    public void syncCreatePluginInstances(String[] pluginNames){
        plugins = createPlugins(pluginNames);
    }

    public static PluginMgr getInstance() {
        return PluginMgrHolder.INSTANCE;
    }

    private List<BasePlugin> createPlugins(String[] pluginNames) {
        List<BasePlugin> pluginList = new ArrayList<>();
        for (String pluginName : pluginNames) {
            BasePlugin plugin = createPlugin(pluginName);
            if (plugin != null) {
                pluginList.add(plugin);
            }
        }
        return pluginList;
    }

    private BasePlugin createPlugin(String pluginName) {
        try {
            LOGGER.info("StartApp: plugins----" + pluginName);
            // Appends a fixed suffix, so com.baidu.chatroom.master becomes
            // com.baidu.chatroom.master.plugin.Plugin. newInstance needs an accessible no-arg
            // constructor.
            Class<?> clazz = Class.forName(pluginName +".plugin.Plugin");
            BasePlugin basePlugin = (BasePlugin) clazz.newInstance();
            basePlugin.onCreate();
            return basePlugin;
        } catch (InstantiationException | ClassNotFoundException | IllegalAccessException e) {
            LOGGER.info("StartApp: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            LOGGER.severe("StartApp: plugins failed: " + pluginName + "  " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    public List<BasePlugin> getPlugins() {
        return plugins;
    }
}
