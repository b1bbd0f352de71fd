/*
 * When the plugin host calls onCreate, it creates one AccountService and registers it with the
 * shared ChatRoomServiceMgr instance, so other parts of the program can reach account features.
 */
package com.baidu.chatroom.account.plugin;

import com.baidu.chatroom.account.service.AccountService;
import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;

import java.util.logging.Logger;

public class Plugin extends BasePlugin {

    private Logger LOGGER = Logger.getLogger("AccountPlugin");

    @Override
    public void onCreate() {
        LOGGER.info("onCreate");
        AccountService service = new AccountService();
        ChatRoomServiceMgr.getIns().addService(service);
    }

}
