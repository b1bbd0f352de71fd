/*
 * String constants for service names, of the kind ChatRoomServiceMgr uses as registry keys. A
 * getService lookup finds a service only if it was registered under exactly the same string.
 */
package com.baidu.chatroom.interfaces.service;

public interface IServiceManager {
    /**
     * 主程序服务
     */
    String CHAT_MASTER = "chat_master";

    String CHAT_VIDEO = "chat_video";

    /**
     * 智能机器人服务
     */
    String BOT_SERVICE = "bot_service";

    /**
     * 账户信息相关
     */
    String CHAT_ACCOUNT = "chat_account";

    String WEBSOCKET_SERVICE = "websocket_service";

    String HOME_SERVICE = "home_service";
}
