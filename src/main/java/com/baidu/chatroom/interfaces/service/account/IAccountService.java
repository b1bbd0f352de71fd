/*
 * Account contract covering login, a location lookup, random nickname and avatar choices, VIP
 * info, profile updates and reading the current ChatAccount. Asynchronous calls report back
 * through CallBack, which gets either onSuccess with the result or onFail with no detail.
 */
package com.baidu.chatroom.interfaces.service.account;

import com.baidu.chatroom.interfaces.service.IBaseService;

import java.util.List;

public interface IAccountService extends IBaseService {

    void login();

    void requestLbs();

    void getRandomNicknames(CallBack<List<String>> callBack);

    void getRandomAvatars(CallBack<List<String>> callBack);

    void getAccountVipInfo(CallBack<AccountVipInfo> callBack);

    void setChatAccount(String avatar, String nickname, CallBack<ChatAccount> callBack);

    ChatAccount getChatAccount();

    void loginOut();

    interface CallBack<T> {
        void onSuccess(T t);

        void onFail();
    }
}
