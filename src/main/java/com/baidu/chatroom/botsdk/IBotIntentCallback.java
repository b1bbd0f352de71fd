/*
 * Listener contract for bot events: BotService forwards recognized intents with custom data and
 * link clicks to each registered implementation.
 */
package com.baidu.chatroom.botsdk;

import com.baidu.duer.botsdk.BotIntent;

import java.util.HashMap;

/**
 * bot sdk监听回调
 */

public interface IBotIntentCallback {
    void handleIntent(BotIntent intent, String customData);

    void onClickLink(String url, HashMap<String, String> payload);

    void onHandleScreenNavigatorEvent(int opCode);
}
