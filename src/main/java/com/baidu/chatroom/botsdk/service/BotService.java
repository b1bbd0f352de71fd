/*
 * Wraps the bot SDK as a chat room service. The constructor initializes the SDK and registers this
 * object as its message listener, so SDK callbacks arrive here. Intents and link clicks are
 * forwarded to a static list of IBotIntentCallback listeners. The camera state intent drives a
 * small state machine: after registration succeeds the service asks for the camera state once, and
 * later camera intents answer a pending open request and notify change listeners only when the
 * enabled flag flips. Outgoing methods such as TTS, wake-up toggling and the VIP link each issue a
 * single SDK call.
 */
package com.baidu.chatroom.botsdk.service;

import com.baidu.chatroom.botsdk.BotSDKUtils;
import com.baidu.chatroom.botsdk.IBotIntentCallback;
import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.interfaces.service.botsdk.IBotService;
import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotIdentity;
import com.baidu.duer.botsdk.BotIntent;
import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.botsdk.IBotMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * bot 服务封装
 */
public class BotService implements IBotService, IBotMessageListener {

    /**
     * 日志
     */
    private static final Logger LOGGER = Logger.getLogger("BotService");
    /**
     * 摄像头相关intent
     */
    private static final String INTENT_CAMERA_STATUS = "com.baidu.duer.cameraStateChanged";
    /**
     * intent监听
     */
    private static final List<IBotIntentCallback> callbacks = new ArrayList<>();
    /**
     * 摄像头状态变化监听
     */
    private List<ICameraStatusChangeListener> mCameraStatusChangeListeners = new ArrayList<>();
    /**
     * 上次摄像头状态
     */
    private boolean mLastCameraStatus = false;
    /**
     * 摄像头状态监听
     */
    private ICameraStatusListener mCameraStatusListener;
    /**
     * 是否是初始化请求
     */
    private boolean isInitTime = false;
    /**
     * bot service监听
     */
    private BotServiceLister botServiceLister;

    /**
     * 构造函数 注册bot sdk
     */
    public BotService() {
        LOGGER.info("BotService init");
        BotSdk.getInstance().init(ContextUtil.getInstance().getContext());
        BotSdk.enableLog(true);
        // Each registration uses two fresh random strings, each sent alongside its signature from
        // BotSDKUtils.sign.
        String randomStr1 = "random1" + Math.random();
        String randomStr2 = "random2" + Math.random();
        BotSdk.getInstance().register(this, "YOUR_BOT_ID", randomStr1, BotSDKUtils.sign(randomStr1),
                randomStr2, BotSDKUtils.sign(randomStr2));
    }

    /**
     * 注册监听
     *
     * @param intentCallback 监听callback
     */
    public static void addCallback(IBotIntentCallback intentCallback) {
        // The list is static, so registrations apply to every BotService instance; a callback
        // added twice is called twice per event.
        callbacks.add(intentCallback);
    }


    /**
     * 删除监听 callback
     *
     * @param intentCallback 监听callback
     * @return 是否删除
     */
    public static boolean removeCallback(IBotIntentCallback intentCallback) {
        // Removes only the first matching entry and returns false if the callback was not
        // registered.
        return callbacks.remove(intentCallback);
    }

    @Override
    public void playTTS(String tts) {
        LOGGER.info("playTTS >>> tts: " + tts);
        // A null text is logged but not sent.
        if (tts != null) {
            BotSdk.getInstance().speakRequest(tts);
        }
    }

    @Override
    public void requestOpenCamera(ICameraStatusListener l) {
        LOGGER.info("requestOpenCamera >>> listener: " + l);
        // A null listener sends nothing. Otherwise the listener is kept until a later camera state
        // intent answers it, replacing any earlier pending listener.
        if (l != null) {
            mCameraStatusListener = l;
            BotSdk.getInstance()
                    .triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_REQUEST_ENABLE_CAMERA,
                            null);
        }
    }

    @Override
    public void enableWakeUp() {
        LOGGER.info("enableWakeUp");
        BotSdk.getInstance().triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_ENABLE_WAKEUP, null);
    }

    @Override
    public void disableWakeUp() {
        LOGGER.info("disableWakeUp");

        BotSdk.getInstance().triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_DISABLE_WAKEUP, null);
    }

    @Override
    public void gotoBuyXiaoduVIP() {
        LOGGER.info("gotoBuyXiaoduVIP");
        LinkClickedEventPayload linkClickedEventPayload = new LinkClickedEventPayload();
        linkClickedEventPayload.url = "dueros://cc33b657-eacb-2b9e-4f7c-e2fe002b1327/buyXiaoduVip?from=yiqi_study";
        BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
    }

    @Override
    public void addCameraStatusChangeListener(ICameraStatusChangeListener l) {
        LOGGER.info("addCameraStatusChangeListener >>> listener: " + l);
        if (l != null) {
            mCameraStatusChangeListeners.add(l);
        }
    }

    @Override
    public void removeCameraStatusChangeListener(ICameraStatusChangeListener l) {
        LOGGER.info("removeCameraStatusChangeListener >>> listener: " + l);
        if (l != null) {
            mCameraStatusChangeListeners.remove(l);
        }

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onHandleIntent(String s, BotIdentity botIdentity, BotIntent intent, String s1) {
        if (intent == null) {
            LOGGER.warning("onHandleIntent >>> intent == null");
            return;
        }
        // Every intent, camera ones included, reaches all registered callbacks before the camera
        // handling below.
        for (IBotIntentCallback callback : callbacks) {
            callback.handleIntent(intent, s1);
        }
        LOGGER.info("onHandleIntent >>> botIntent.name: " + intent.name + ", data: " + s1);

        // Camera state is read from the custom data: only the exact string ENABLED means enabled,
        // and anything else, null included, means disabled.
        if (INTENT_CAMERA_STATUS.equals(intent.name)) {
            // 处理摄像头相关的数据
            boolean isEnabled = "ENABLED".equals(s1);
            // The first camera state after registration only records the baseline and notifies no
            // one; if an open request is pending, the enable request is sent again and the pending
            // listener waits for the next camera intent.
            if (isInitTime) {
                isInitTime = false;
                mLastCameraStatus = isEnabled;
                if (mCameraStatusListener != null) {
                    BotSdk.getInstance()
                            .triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_REQUEST_ENABLE_CAMERA,
                                    null);
                }
                return;
            }
            // A pending open request is answered once with the reported state and then cleared.
            if (mCameraStatusListener != null) {
                mCameraStatusListener.onCameraStatus(isEnabled);
                mCameraStatusListener = null;
            }

            // Change listeners fire only on a flip. Example: last false and ENABLED arrives, so it
            // becomes true and listeners are told true; a second ENABLED then does nothing.
            if (isEnabled != mLastCameraStatus) {
                mLastCameraStatus = isEnabled;
                for (ICameraStatusChangeListener l : mCameraStatusChangeListeners) {
                    l.onCameraStatusChanged(isEnabled);
                }
            }
        }
    }

    @Override
    public void onHandleScreenNavigatorEvent(int i) {
        //do nothing
    }

    @Override
    public void onConnect() {
        //do nothing
    }

    @Override
    public void onDisconnect() {
        //do nothing
    }

    @Override
    public void onClickLink(String url, HashMap<String, String> map) {
        // Link clicks go straight to every registered callback with no filtering.
        for (IBotIntentCallback callback : callbacks) {
            callback.onClickLink(url, map);
        }
    }

    @Override
    public void onRegisterFailed(int i) {
        LOGGER.warning("onRegisterFailed >>> code: " + i);
    }

    @Override
    public void onRegisterSucceed() {
        LOGGER.info("onRegisterSucceed");
        // Marks the next camera intent as the baseline reading; the state request sent below is
        // what produces it.
        isInitTime = true;
        if (botServiceLister != null) {
            botServiceLister.onRegisterSucceed();
        }
        BotSdk.getInstance().triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_GET_CAMERA_STATE, null);
    }

    @Override
    public void setBotServiceLister(BotServiceLister botServiceLister) {
        this.botServiceLister = botServiceLister;
    }

    @Override
    public String getServiceName() {
        return "bot_service";
    }
}
