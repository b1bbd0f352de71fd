/*
 * Connects the signed-in chat account to the RTC client. On creation it loads XYConfig, tries RTC
 * access with the current account, then registers on RxBus so that each user_login_success event,
 * delivered on the main thread, repeats that access attempt.
 */
package com.obvovik.chatroom.websocket.plugin;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.obvovik.chatroom.websocket.plugin.rtc.business.RtcSdkImpl;
import com.obvovik.chatroom.websocket.plugin.rtc.config.XYConfig;

import java.util.logging.Logger;

public class Plugin extends BasePlugin {
    private Logger LOGGER;

    public Plugin(){
        LOGGER=Logger.getLogger("AccountPlugin");
    }
    @Override
    public void onCreate() {
        LOGGER.info("onCreate");
        // XYConfig is loaded before access because RtcSdkImpl reads it when the RTC context is
        // initialised.
        XYConfig.loadConfig(ContextUtil.getInstance().getContext());
        checkoutAccount();
        RxBus.get().register(this);
    }

    protected void checkoutAccount(){
        // Does nothing when the account service or its account is absent, so a missing login only
        // defers access until the login event arrives.
        IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        ChatAccount account = accountService == null ? null : accountService.getChatAccount();
        LOGGER.info("checkoutAccount i");
        if(account!=null){
            RtcSdkImpl.getInstance().access(ChatRoomConstants.getRtcAppId(),account.userId,account.token,account.nickName);
        }
    }
    @Subscribe(tags = @Tag(value = "user_login_success"), thread = EventThread.MAIN_THREAD)
    public void accountUpdate(RxBusNull busNull){
        LOGGER.info("checkoutAccount u");
        checkoutAccount();
    }
}
