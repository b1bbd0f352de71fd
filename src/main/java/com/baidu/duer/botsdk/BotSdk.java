/*
 * Exposes the SDK's entry points as a process-wide singleton that forwards calls to a BotSdkImpl.
 * init must come first, because it builds the impl from the given Context. Until then, the methods
 * that need the impl log an error and return: isRegister gives false and getValidBotId gives null.
 * Several methods also drop invalid arguments with a warning instead of throwing.
 */
package com.baidu.duer.botsdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.event.payload.ChargeRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.bot.event.payload.SellerOrderStructure;
import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.botsdk.util.ApplicationUtil;

import java.security.InvalidParameterException;

public class BotSdk {

    /**
     * Null until init runs; every forwarding method tests it first, through isImplMissing or a
     * direct null check.
     */
    private BotSdkImpl impl;
    private BotSdk() {
    }

    /**
     * Returns the one instance built when InstanceHolder is first loaded, which happens on the
     * first call here.
     */
    public static BotSdk getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        Log.info("init botsdk msdkimple:" + impl);
        // A null context throws InvalidParameterException instead of being ignored.
        if (context == null) {
            throw new InvalidParameterException("application can't null");
        }
        // A repeated init keeps the existing impl unless it has no client messenger; in that case
        // a fresh BotSdkImpl replaces it.
        if (impl == null || impl.getClientMessenger() == null) {
            Log.info("create botsdk");
            impl = new BotSdkImpl(context);
        }
    }

    public static void enableLog(boolean enable) {
        Log.setEnabled(enable);
    }

    /**
     * 账户注册
     *
     * @param listener    注册消息
     * @param botId       bot 身份识别号
     * @param packageName 包名
     * @param accessToken 访问令牌
     * @param deviceToken 设备识别号
     * @param signature   签名信息同一格式，必须为大写，多个以：分割如"DB:AD:62:64:A1:D3:5A:74:55:B2:98:66:2A:65:CD:61"
     */
    public void register(IBotMessageListener listener,
                         String botId, String packageName, String accessToken, String deviceToken, String signature) {
        Log.info("register bot:" + botId);
        // Without init, the registration is dropped after the error log, and the listener gets no
        // callback from this call.
        if (isImplMissing()) {
            return;
        }

        impl.register(listener, botId, packageName, accessToken, deviceToken, signature);
    }

    /**
     * 语音状态监听
     *
     * @param dialogListener：用于监控语音交互的状态，语音交互状态包括 空闲（Idle）、监听（Listening）、思考（Thinking）、
     * 朗读（Speaking）
     */
    public void setDialogStateListener(IDialogStateListener dialogListener) {
        // A null listener is rejected as well, so impl never receives null from here.
        if (isImplMissing() || dialogListener == null) {
            Log.error("Bot sdk not init or listener is null" + dialogListener);
            return;
        }

        impl.setDialogStateListener(dialogListener);
    }

    /**
     * 注册状态
     *
     * @return true :已成功注册，false：未注册或注册失败
     */
    public boolean isRegister() {
        if (isImplMissing()) {
            return false;
        }

        // Registration counts as done only when the impl reports ready.
        return impl.isReady();
    }

    /**
     * SDK信息上传[主动更新uicontext]
     *
     * @param payload uicontext结构化数据
     */
    public void updateUiContext(UiContextPayload payload) {
        Log.info("update uicontext and payload is:" + payload);
        if (isImplMissing()) {
            return;
        }
        impl.updateClientContext(payload);
    }

    /**
     * 启动ASR模块进行语言识别
     */
    public void listen() {
        if (isImplMissing()) {
            return;
        }

        impl.sendEmptyMessage();
    }

    /**
     * 语音播报
     *
     * @param text     语音文字
     * @param isResume 是否继续倾听
     */
    public void speak(String text, Boolean isResume) {
        if (isImplMissing()) {
            return;
        }
        // isResume is a boxed Boolean and passes through unchecked, null included.
        impl.speak(text, isResume);
    }



    /**
     * 发送请求文本
     *
     * @param speakRequest 请求文本
     */
    public void speakRequest(String speakRequest) {
        if (isImplMissing()) {
            return;
        }
        // The text goes to impl.sendText as is; neither null nor empty text is filtered here.
        impl.sendText(speakRequest);
    }

    /***
     * 检查实例
     */
    private boolean isImplMissing() {
        // Logs on every check while uninitialized, so each call made before init adds one error
        // line.
        if (impl == null) {
            Log.error("BotSdk not init");
        }

        return (impl == null);
    }

    /***
     * 进行扣款
     * @param orderInfo 支付信息
     * @param sellerId  商家ID
     * @param order     订单信息
     */
    public void requireCharge(AmountInfo orderInfo, SellerOrderStructure order,
        String sellerId) {
        Log.info("require charge and seller id info:" + order.sellerOrderId);
        // A null amount, a null seller id or a missing impl aborts the charge. This overload
        // passes null as the final package-name argument.
        if (orderInfo == null || sellerId == null || isImplMissing()) {
            Log.warn(" invalid require charge info " + order);
            return;
        }
        impl.requireCharge(orderInfo, order, sellerId, null);

    }

    /***
     * 上传LinkClicked事件
     * @param payload  LinkClicked payload结构化数据
     */
    public void uploadLinkClickedEvent(LinkClickedEventPayload payload) {

        // A link click is forwarded only with a non-empty url; TextUtils.isEmpty treats null and
        // empty alike.
        if (payload == null || TextUtils.isEmpty(payload.url) || isImplMissing()) {
            Log.warn(" invalid require link clicked info " + payload);
            return;
        }
        impl.sendLinkClicked(payload);
    }

    /***
     * 进行扣款
     * @param payload  Charge payload结构化数据
     */
    public void requireCharge(ChargeRequiredEventPayload payload) {

        // The checks run from outer to inner, so a null at any level short-circuits before the
        // next field is read, and the fields read below are all non-null.
        if (payload == null || payload.chargeBaiduPay == null
            || payload.chargeBaiduPay.authorizeAttributes == null
            || payload.chargeBaiduPay.sellerOrderAttributes == null || isImplMissing()) {
            Log.warn("require charge info is invalid info:" + payload);
            return;
        }

        Log.info("require charge and seller id info:" + payload);
        // Unpacks the payload into the same four-argument impl call: amount, seller order
        // attributes, authorization note and the payload's package name.
        impl.requireCharge(payload.chargeBaiduPay.authorizeAttributes.authorizationAmount,
            payload.chargeBaiduPay.sellerOrderAttributes,
            payload.chargeBaiduPay.authorizeAttributes.sellerAuthorizationNote,
            payload.packageName);

    }

    public void requireLinkAccount(String sellerId) {
        Log.info("require link account:" + sellerId);
        if (isImplMissing()) {
            return;
        }
        impl.requireLinkAccount(sellerId);
    }

    /**
     * set account info listener
     *
     * @param accountChargeMsgListener 注册账户信息
     */
    public void setAccountAndChargeListener(IAccountChargeMsgListener accountChargeMsgListener) {
        Log.info("set account and charge listener :" + accountChargeMsgListener);
        if (isImplMissing()) {
            return;
        }
        // A null listener is still handed over; only a missing impl stops the call.
        impl.setAccountChargeListener(accountChargeMsgListener);

    }

    /**
     * trigger dueros capacity
     *
     * @param capacity DuerOS Capacity
     * @param params 参数,请求开启摄像头时替换为包含应用名的JSON
     */
    public void triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity capacity, String params) {
        if (isImplMissing()) {
            Log.info("trigger dueros capacity fail when triggerDueros capacity:" + capacity.name());
            return;
        }
        // For the camera request, the caller's params are discarded and rebuilt as JSON naming
        // this app; an app named Demo sends {"appName":"Demo"}. Every other capacity forwards
        // params untouched.
        if (capacity == BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_REQUEST_ENABLE_CAMERA) {
            params = "{\"" + BotMessageProtocol.DUEROS_CAPACITY_KEY_APP_NAME + "\":\"" + ApplicationUtil.getAppName(
                impl.getContext()) + "\"}";
        }

        impl.triggerDuerOSCapacity(capacity, params);
    }

    /**
     * 数据埋点上传
     *
     * @param analyticsData 分析数据
     */
    public void uploadAnalyticsData(AnalyticsData analyticsData) {
        Log.info("botsdk impl upload analytics data" + analyticsData);
        // Tests impl directly instead of through isImplMissing, so this path logs its own message
        // rather than the not-init one.
        if (analyticsData == null || impl == null) {
            Log.error("upload analytics data fail and data is:" + analyticsData);
            return;
        }

        impl.uploadAnalytics(analyticsData);
    }

    /**
     * get valid botid
     *
     * @return valid botid
     */
    public String getValidBotId() {
        String botId = null;
        // Returns null when init has not run; otherwise returns whatever the impl reports.
        if (!isImplMissing()) {
            botId = impl.getBotId();
        }
        Log.info("get valid botid and current botid is:" + botId);
        return botId;
    }

    //静态内部类
    private static class InstanceHolder{
        /**
         * JVM class initialization runs once, even under concurrent first calls, so exactly one
         * BotSdk exists.
         */
        private static BotSdk instance = new BotSdk();
    }
}
