/*
 * Sets up the video chat feature. When the host calls onCreate, it prepares preference storage,
 * builds a ChatVideoService over a Request and registers it with ChatRoomServiceMgr. It then asks
 * for the global announcement if an account is already logged in. Last, it subscribes to the RxBus
 * so that each "user_login_success" event repeats the same account check and request.
 */
package com.baidu.chatroom.chatvideo.plugin;

import android.text.TextUtils;

import com.baidu.chatroom.chatvideo.api.Request;
import com.baidu.chatroom.chatvideo.service.ChatVideoService;
import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.common.utils.SharedPreferencesUtil;
import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.logging.Logger;

public class Plugin extends BasePlugin {
    private Logger LOGGER = Logger.getLogger("VideoPlugin");
    private ChatVideoService mChatVideoService;

    public Plugin() {
    }

    @Override
    public void onCreate() {
        LOGGER.info("onCreate");
        // This must run before the service is built, because the ChatVideoService constructor
        // reads cached announcements through SharedPreferencesUtil.
        SharedPreferencesUtil.INSTANCE.init(ContextUtil.getInstance().getContext());
        Request request = new Request();
        mChatVideoService = new ChatVideoService(request);
        ChatRoomServiceMgr.getIns().addService(mChatVideoService);
        LOGGER.info("checkoutAccount onc");
        checkoutAccount();
        RxBus.get().register(this);
    }

    /**
     * Requests the global announcement only when the "chat_account" service exists and its account
     * has a non-empty token. The mode comes from "home_service" and stays 1 when that service is
     * absent.
     */
    private void checkoutAccount() {
        IAccountService iAccountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        if (iAccountService != null) {
            ChatAccount mChatAccount = iAccountService.getChatAccount();
            if (mChatAccount != null && !TextUtils.isEmpty(mChatAccount.token)) {
                IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
                int mode = 1;
                if (homeService != null) {
                    mode = homeService.getMode();
                }
                mChatVideoService.globalAnnouncementReq(mode);
            }
        }
    }

    @Subscribe(
            tags = {@Tag("user_login_success")},
            thread = EventThread.MAIN_THREAD
    )
    public void accountUpdate(RxBusNull event) {
        LOGGER.info("checkoutAccount u");
        checkoutAccount();
    }
}
