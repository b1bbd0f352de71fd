/*
 * IMaster implementation registered under the name chat_master. It declares no plugins and returns
 * null rather than an empty list. Its extApp finishes every tracked activity through ActivityMgr.
 */
package com.baidu.chatroom.master.plugin;

import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.service.IMaster;
import com.baidu.chatroom.master.activity.ActivityMgr;

import java.util.List;

public class IMasterService implements IMaster {
    @Override
    public String getServiceName() {
        return "chat_master";
    }


    @Override
    public List<BasePlugin> getPlugins() {
        return null;
    }

    @Override
    public void extApp() {
        ActivityMgr.getInstance().exitApp();
    }
}
