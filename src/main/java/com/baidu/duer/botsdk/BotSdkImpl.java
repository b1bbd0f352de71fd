/*
 * Connects this app to a host service found on the device and carries all two-way traffic with it
 * over a pair of Messengers. The constructor looks up the service, creates `clientMessenger` for
 * replies and binds. `onServiceConnected` stores `masterMessenger`. `register` stores the
 * credentials and hands the register request to `bindStateHolder` to run once bound. The host's
 * `RESP_REGISTER` reply is judged by `handleRegisterResult`, which moves the state to `BOT_READY`
 * or closes the client. Every outgoing call funnels through `sendMessage`, which drops messages
 * while `masterMessenger` is null. Incoming messages are dispatched by `MasterMessageHandler` to
 * the two listeners, and `bindStateHolder` is the state every path reads or writes.
 */
package com.baidu.duer.botsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.directive.payload.JsonUtil;
import com.baidu.duer.bot.directive.payload.NotifyBuyStatusPayload;
import com.baidu.duer.bot.directive.payload.NotifyChargeStatusPayload;
import com.baidu.duer.bot.directive.payload.NotifyLinkAccountSuccessPayload;
import com.baidu.duer.bot.event.payload.ChargeEvent;
import com.baidu.duer.bot.event.payload.ChargeRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkAccountRequiredEvent;
import com.baidu.duer.bot.event.payload.LinkAccountRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkClickedEvent;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.bot.event.payload.SellerOrderStructure;
import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.bot.util.SignChecker;
import com.baidu.duer.botsdk.BotBindStateHolder.BotBindState;
import com.baidu.duer.botsdk.IDialogStateListener.DialogState;
import com.baidu.duer.botsdk.activity.OnePiexlActivity;
import com.baidu.duer.botsdk.util.ClientAnalyticsAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class BotSdkImpl {

    /**
     * Set by `register` and cleared by `unregister`, so every callback checks it for null first;
     * host messages can still arrive after it is cleared.
     */
    private IBotMessageListener messageListener;
    private final Context context;
    /**
     * Receives only the charge, buy and link-account notifications; with no listener set, those
     * messages are logged and dropped.
     */
    private IAccountChargeMsgListener accountChargeListener;

    /**
     * Stays null when the constructor finds no matching service; `register` then fails with -2 and
     * `bindMasterService` returns at once.
     */
    private String masterPackageName;
    // 绑定connection用来连接bot master service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs, and again after a disconnect, `sendMessage` has no target and drops
            // every outgoing message.
            masterMessenger = new Messenger(service);
            Log.info("onServiceConnected");
            if (messageListener != null) {
                messageListener.onConnect();
            }
            // Only marks the bind; `isReady` stays false until registration is accepted and the
            // state becomes `BOT_READY`.
            bindStateHolder.setState(BotBindState.BOT_BIND_SUCCESS);

            OnePiexlActivity.launch(context);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the messenger stops outgoing sends right away, and the `BOT_NONE` state
            // makes `isReady` false until a new bind and registration succeed.
            masterMessenger = null;
            bindStateHolder.setState(BotBindState.BOT_NONE);
            if (messageListener != null) {
                messageListener.onDisconnect();
            }
            Log.info("onServiceDisconnected");
        }
    };

    // 用来发送消息到bot master app的messager对象
    private Messenger masterMessenger;

    // 接收bot master应用发来的消息的messager对象
    private Messenger clientMessenger;
    private IDialogStateListener dialogStateListener;
    private Bundle registerBundle;
    private boolean registered = false;
    private String botId;
    private final BotBindStateHolder bindStateHolder = new BotBindStateHolder();

    /**
     * Keeps the application context rather than the passed one, because it is held for the
     * object's whole life and used for binding, toasts and strings.
     */
    BotSdkImpl(Context context) {
        this.context = context.getApplicationContext();
        Log.info("Sdk Version Name: " + SDK_VERSION_NAME);

        // 查找可用的dueros应用（BotMasterService）
        Intent serviceIntent = new Intent("com.baidu.duer.bot.communication");
        PackageManager pm = context.getPackageManager();
        // Only services that answer this action with the default category are candidates; the
        // first one whose class name matches is used and the rest are ignored.
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(
                serviceIntent,
                PackageManager.MATCH_DEFAULT_ONLY
        );
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.serviceInfo.name.equals(
                        "com.baidu.duer.botmasersdk.BotMasterService")) {
                    // find mater service
                    masterPackageName = resolveInfo.serviceInfo.packageName;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(masterPackageName)) {
            Log.info("found bot service: " + masterPackageName);
            // create Messenger to receive message from bot master app
            clientMessenger = new Messenger(new MasterMessageHandler(Looper.myLooper()));
            // bind bot master service
            bindMasterService();

        } else {
            // With no host found, only this toast appears: `clientMessenger` stays null and no
            // bind is attempted.
            Toast.makeText(context, "设备未集成宿主服务，DCS相关功能不可用!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets `registered` so `getBotId` returns null until the new result arrives, then queues the
     * request behind the bind instead of sending it directly.
     */
    void register(IBotMessageListener listener, String botId,
                  String random1, String signature1,
                  String random2, String signature2) {
        this.botId = botId;
        registered = false;
        Log.info("start register and master pkg name:" + masterPackageName);
        // Returns only when a listener exists to receive failure code -2.
        if (masterPackageName == null && listener != null) {
            listener.onRegisterFailed(-2);
            return;
        }
        // A second call while a request is pending only logs; the new bundle below replaces the
        // old one.
        if (registerBundle != null) {
            // already in register
            Log.error("current is registering, please do not register!");
        }
        String packageName = context.getPackageName();
        // The app's own signing digest travels with the credentials under `apkSignatureMD5`.
        String signatureMd5 = SignChecker.getSignature(context, packageName);
        this.messageListener = listener;
        this.registerBundle = new Bundle();
        registerBundle.putString("botId", botId);
        registerBundle.putString("random1", random1);
        registerBundle.putString("signature1", signature1);
        registerBundle.putString("random2", random2);
        registerBundle.putString("signature2", signature2);
        registerBundle.putString("apkSignatureMD5", signatureMd5);
        // 签名信息不写入日志
        Log.info("register info, botId:" + botId);

        // 当bot绑定成功之后发送注册信息
        bindStateHolder.runWhenBound(new Runnable() {
            @Override
            public void run() {
                sendRegisterRequest();
            }
        });
    }

    /**
     * Clears both messengers before unbinding so nothing more is sent or replied to.
     * `unbindService` throws when the service is not bound, so that failure is only logged. The
     * listener is told here because an explicit unbind does not trigger `onServiceDisconnected`;
     * it is then dropped, and later host messages find no listener.
     */
    void unregister() {
        Log.info("unregister");
        masterMessenger = null;
        clientMessenger = null;
        bindStateHolder.setState(BotBindState.BOT_NONE);
        try {
            context.unbindService(serviceConnection);
        } catch (Throwable t) {
            Log.warn(t);
        }
        IBotMessageListener mListener = this.messageListener;
        if (mListener != null) {
            mListener.onDisconnect();
        }
        this.messageListener = null;
    }

    /**
     * True only after `handleRegisterResult` accepted the registration; a finished bind alone is
     * not enough.
     */
    boolean isReady() {
        return bindStateHolder.getState() == BotBindState.BOT_READY;
    }

    // 向bot service发送客户端设备的实时状态
    void updateClientContext(UiContextPayload uiContextPayload) {
        // A null payload still sends the message, just with no bundle attached.
        if (uiContextPayload == null) {
            sendMessage(MSG_UPDATE_CLIENT_CONTEXT, null);
        } else {
            Bundle bundle = new Bundle();
            // The payload travels as the JSON text built by `UiContextPayload.toString`.
            bundle.putString("payload", uiContextPayload.toString());
            sendMessage(MSG_UPDATE_CLIENT_CONTEXT, bundle);
        }
    }

    // 向bot service发送不带数据的消息
    void sendEmptyMessage() {
        sendWhat(MSG_EMPTY);
    }

    // 向bot service发送说话的内容
    void speak(String text, Boolean augmentPrings) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        // The second argument is sent under the key `listenAfterSpeak`.
        bundle.putBoolean("listenAfterSpeak", augmentPrings);
        sendMessage(MSG_SPEAK, bundle);
    }

    void sendText(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        sendMessage(MSG_SEND_TEXT, bundle);
    }

    /**
     * Shorthand for messages that carry only a code and no bundle.
     */
    private void sendWhat(int what) {
        sendMessage(what, null);
    }


    // 向bot service发送消息
    private void sendMessage(int what, Bundle bundle) {
        if (masterMessenger == null) {
            Log.info("updateClientContext BOT NOT READY" + "mStatus= " + bindStateHolder.getState() +
                    " mMasterMessenger = null "
                    + (masterMessenger == null));

            Log.info("send msg fail,what: 0x" + Integer.toHexString(what)
                    + " bundle:" + bundle);
            return;
        }
        Log.info("sendMessage: what: 0x" + Integer.toHexString(what)
                + " data: " + bundle + " packageName " + masterPackageName);
        try {
            Message message = Message.obtain();
            // Tells the host where to send its reply; it is null after `unregister`.
            message.replyTo = clientMessenger;
            message.what = what;
            message.setData(bundle);
            masterMessenger.send(message);

        } catch (Exception e) {
            Log.error("sendMessage BOT READY" + e);
        }
    }

    public void setDialogStateListener(IDialogStateListener listener) {
        dialogStateListener = listener;
    }

    // 通知bot的操作者当前对话的状态,给dialogStateListener使用
    private void notifyDialogState(int dialogStatus) {
        DialogState state = DialogState.IDLE;
        switch (dialogStatus) {
            case DIALOG_STATUS_LISTENING:
                state = DialogState.LISTENING;
                break;
            case DIALOG_STATUS_THINKING:
                state = DialogState.THINKING;
                break;
            case DIALOG_STATUS_SPEAKING:
                state = DialogState.SPEAKING;
                break;
            default:
                break;
        }
        dialogStateListener.onDialogStateChanged(state);
    }

    // 绑定bot master service
    private void bindMasterService() {
        if (TextUtils.isEmpty(masterPackageName)) {
            Log.error("not found master service");
            return;
        }
        bindStateHolder.setState(BotBindState.BOT_BINDING);
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(masterPackageName,
                "com.baidu.duer.botmasersdk.BotMasterService"));
        // The host receives the client package name both as the action and as an extra, together
        // with the SDK version.
        serviceIntent.setAction(context.getPackageName());
        serviceIntent.putExtra("bot_package_name", context.getPackageName());
        serviceIntent.putExtra("bot_sdk_version", SDK_VERSION_NAME);
        bindStateHolder.setState(BotBindState.BOT_BINDING);
        Log.info("doBind: " + serviceIntent + " ， " + serviceIntent.getExtras());
        try {
            // On a false return, the state is set to `BOT_NONE` before `requestClose`, so
            // `requestClose` skips `unregister` and only notifies the listener. In the exception
            // path the state is still `BOT_BINDING`, so `requestClose` also runs `unregister`.
            boolean mBind_status = context.bindService(serviceIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
            if (!mBind_status) {
                bindStateHolder.setState(BotBindState.BOT_NONE);
                requestClose();
                Toast.makeText(context, context.getString(R.string.bind_to_master_fail),
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Log.error("bind master service fail, close client app");
            Log.error(e);
            Toast.makeText(context, context.getString(R.string.bind_to_master_fail),
                    Toast.LENGTH_LONG).show();
            requestClose();
            return;
        }
    }

    /**
     * Sends a copy without `signature2`, so that value never leaves the process. The original
     * stays in `registerBundle` for the comparison in `handleRegisterResult`.
     */
    private void sendRegisterRequest() {
        Bundle bundle = new Bundle(registerBundle);
        bundle.remove("signature2");
        sendMessage(REQ_REGISTER, bundle);
    }

    // HandlerList
    private class MasterMessageHandler extends Handler {

        MasterMessageHandler(Looper look) {
            super(look);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                // Touching the received bundle unpacks its parcelled contents, so the log line
                // below prints real keys and values rather than only a parcel size.
                data.isEmpty();
            }
            Log.info("BotSdkImpl handleMessage: what 0x" + Integer.toHexString(msg.what) +
                    " data " + data + " packageName " + masterPackageName);
            try {
                switch (msg.what) {
                    case MSG_CLOSE_REQUESTED:
                        requestClose();
                        break;
                    case MSG_DIALOG_STATUS:
                        // With no dialog listener, the status is discarded before any parsing.
                        if (dialogStateListener == null) {
                            return;
                        }
                        if (data != null) {
                            int dialogStatus = data.getInt("key_dialog_status");
                            notifyDialogState(dialogStatus);
                        }
                        break;
                    case RESP_REGISTER:
                        handleRegisterResult(data);
                        break;
                    case MSG_HANDLE_INTENT: {
                        String payload = null;
                        if (data != null) {
                            payload = data.getString("payload");
                            handleIntent(payload);
                        }
                        // Reported even when `data` is null; `reportEvent` then records the
                        // payload as empty.
                        reportEvent(NAMESPACE_SDK,
                                "HandleIntent", payload);

                        break;
                    }


                    case MSG_CLICK_LINK: {
                        String url = null;
                        if (data != null) {
                            url = data.getString("url");
                            // The unchecked cast throws `ClassCastException` if the host sends
                            // another type; the outer catch logs it and the analytics report below
                            // is skipped.
                            HashMap<String, String> paramMap =
                                    (HashMap<String, String>)
                                            data.getSerializable(
                                                    "key_click_link_params");
                            handleClickLink(url, paramMap);
                        }
                        reportEvent("ai.dueros.device_interface.extensions.custom_user_interaction",
                                "ClickLink", url);

                        break;
                    }

                    // Navigator events are the only listener-bound host messages here that report
                    // no analytics.
                    case MSG_SCREEN_NAVIGATOR_EVENT: {
                        if (data != null) {
                            int event = data.getInt("event");
                            handleScreenNavigatorEvent(event);
                        }
                        break;
                    }

                    case MSG_NOTIFY_CHARGE_STATUS: {
                        String payload = null;
                        if (data != null) {
                            payload = data.getString("payload");
                            NotifyChargeStatusPayload notifyChargeStatus =
                                    JsonUtil.rawToPayload(payload, NotifyChargeStatusPayload.class);
                            // The handler checks the parsed payload for null before using it.
                            handleNotifyChargeStatus(notifyChargeStatus);
                        }
                        reportEvent(NAMESPACE_SDK,
                                "NotifyChargeStatus", payload);
                        break;
                    }

                    case MSG_NOTIFY_BUY_STATUS: {
                        String payload = null;
                        if (data != null) {
                            payload = data.getString("payload");
                            NotifyBuyStatusPayload notifyBuyStatusPayloadresult =
                                    JsonUtil.rawToPayload(payload, NotifyBuyStatusPayload.class);
                            handleNotifyBuyStatus(notifyBuyStatusPayloadresult);
                        }
                        reportEvent(NAMESPACE_SDK,
                                "NotifyBuyStatus", payload);
                        break;
                    }

                    case MSG_NOTIFY_LINK_ACCOUNT_SUCCESS: {
                        String payload = null;
                        if (data != null) {
                            payload = data.getString("payload");
                            NotifyLinkAccountSuccessPayload notifyLinkAccountSuccessPayload =
                                    JsonUtil.rawToPayload(payload,
                                            NotifyLinkAccountSuccessPayload.class);
                            handleNotifyLinkAccountSuccess(notifyLinkAccountSuccessPayload);
                        }
                        reportEvent(NAMESPACE_SDK,
                                "NotifyLinkAccountSuccess", payload);
                        break;
                    }
                    default:
                        // `Handler`'s default `handleMessage` does nothing, so unknown codes are
                        // logged above and otherwise ignored.
                        super.handleMessage(msg);
                        break;
                }
            } catch (Throwable t) {
                Log.error(t);
            }
        }
    }

    /**
     * Accepts a registration in one of three ways, checked in order: the reply sets `whiteListAPK`
     * true; the returned `signature2` equals the `botId`; or it equals the `signature2` the app
     * passed to `register`. For example, after registering with `signature2` "s", a reply carrying
     * "s" succeeds through the third check. Each success clears `registerBundle`, sets
     * `registered` and moves to `BOT_READY`. Failure reports -1, sets `BOT_NONE` and calls
     * `requestClose`, which then skips `unregister`.
     */
    private void handleRegisterResult(Bundle resultBundle) {
        if (resultBundle != null && resultBundle.containsKey("whiteListAPK")) {
            boolean isWhiteListApk = resultBundle.getBoolean("whiteListAPK");
            if (isWhiteListApk) {
                Log.info("white list apk, check succeed");
                registerBundle = null;
                registered = true;

                bindStateHolder.setState(BotBindState.BOT_READY);
                if (messageListener != null) {
                    messageListener.onRegisterSucceed();
                }
                return;
            }
        }

        String signature2 = null;
        if (resultBundle != null) {
            signature2 = resultBundle.getString("signature2");
        }
        String signature2Sdk = registerBundle.getString("signature2");
        if (signature2 != null && signature2.equals(registerBundle.getString("botId"))) {
            registerBundle = null;
            registered = true;
            bindStateHolder.setState(BotBindState.BOT_READY);

            Log.info("verify is local APP, register success, sync app status");

            if (messageListener != null) {
                messageListener.onRegisterSucceed();
            }
            return;
        }
        // Cleared on both outcomes, so a later `register` does not hit the "already registering"
        // log.
        registerBundle = null;
        if (signature2Sdk != null && signature2Sdk.equals(signature2)) {
            bindStateHolder.setState(BotBindState.BOT_READY);
            Log.info("onVerifyFinish syncAppStatus");
            registered = true;
            if (messageListener != null) {
                messageListener.onRegisterSucceed();
            }

        } else {
            if (messageListener != null) {
                messageListener.onRegisterFailed(-1);
            }
            bindStateHolder.setState(BotBindState.BOT_NONE);
            requestClose();
            Toast.makeText(context, context.getString(R.string.register_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    // 处理意图，负责把拿到的意图传给客户端
    private void handleIntent(String payload) {
        if (messageListener == null) {
            Log.error("handle intent and listener is:" + messageListener);
            return;
        }
        try {
            JSONObject mainObject = new JSONObject(payload);
            String query = mainObject.optString("token");

            JSONObject appObject = mainObject.optJSONObject("app");
            BotIdentity botIdentity =  new BotIdentity(appObject);

            JSONObject intentObject = mainObject.optJSONObject("intent");
            BotIntent botIntent = new BotIntent(intentObject);
            String customData = mainObject.optString("customData");
            Log.info("dispatch intent to listener:" + messageListener);
            messageListener.onHandleIntent(query, botIdentity, botIntent, customData);

        } catch (JSONException e) {
            Log.error(e);
        }
    }

    private void handleClickLink(String payload, HashMap<String, String> paramMap) {
        Log.info("onClickLink: " + payload + " , paramMap:" + paramMap +
                " listener:" + messageListener);

        // A null listener and an empty URL both lead to the same toast.
        if (messageListener != null && !TextUtils.isEmpty(payload)) {
            messageListener.onClickLink(payload, paramMap);
        } else {
            showToast("上报事件格式非法，url为空");
        }
    }

    private void handleScreenNavigatorEvent(int event) {
        // Event code 0 is treated as no event and is never forwarded.
        if (messageListener != null && event != 0) {
            messageListener.onHandleScreenNavigatorEvent(event);
        }
    }

    private void handleNotifyChargeStatus(NotifyChargeStatusPayload notifyChargeStatusResult) {
        Log.info("botsdk impl handle notify charge and listener:" + accountChargeListener);

        // Without `authorizationDetails` the notification is dropped, because the amounts and
        // timestamp come from that object.
        if (accountChargeListener != null && notifyChargeStatusResult != null
                && notifyChargeStatusResult.authorizationDetails != null) {
            accountChargeListener.onChargeStatusUpdated(
                    notifyChargeStatusResult.purchaseResult,
                    notifyChargeStatusResult.authorizationDetails.authorizationAmount,
                    notifyChargeStatusResult.authorizationDetails.capturedAmount,
                    notifyChargeStatusResult.authorizationDetails.creationTimestamp,
                    notifyChargeStatusResult.baiduOrderReferenceId,
                    notifyChargeStatusResult.sellerOrderId,
                    notifyChargeStatusResult.message);
        }
    }

    private void handleNotifyBuyStatus(NotifyBuyStatusPayload notifyBuyStatus) {
        Log.info("botsdk impl handle notify buy status:" + notifyBuyStatus +
                " and listener:" + accountChargeListener);
        if (accountChargeListener != null && notifyBuyStatus != null
                && notifyBuyStatus.app != null) {
            accountChargeListener.onBuyStatusUpdated(notifyBuyStatus.purchaseResult,
                    notifyBuyStatus.productId,
                    notifyBuyStatus.baiduOrderReferenceId,
                    notifyBuyStatus.sellerOrderId,
                    notifyBuyStatus.message);
        }
    }



    private void handleNotifyLinkAccountSuccess(
            NotifyLinkAccountSuccessPayload notifyLinkAccountSuccessResult) {
        Log.info("botsdk impl handle notify charge status:" + notifyLinkAccountSuccessResult +
                " and listener:" + accountChargeListener);
        if (accountChargeListener != null && notifyLinkAccountSuccessResult != null
                && notifyLinkAccountSuccessResult.app != null) {
            // Forwards only the `url` and `accessToken` from the payload's `app` part.
            accountChargeListener.onLinkAccountSucceed(
                    notifyLinkAccountSuccessResult.app.url,
                    notifyLinkAccountSuccessResult.app.accessToken);
        }
    }

    /**
     * Notifies the listener before `unregister`, because `unregister` clears `messageListener`.
     * The unbind is skipped when the state is already `BOT_NONE`.
     */
    private void requestClose() {
        Log.info(" on close requested ");
        if (messageListener != null) {
            messageListener.onCloseRequested();
        }
        if (!BotBindState.BOT_NONE.equals(bindStateHolder.getState())) {
            unregister();
        }
    }

    /**
     * botsdk能力：发起缴费请求
     *
     * @param authorizeAmount 缴费金额
     * @param sellerOrderAttributes 商家自定义订单信息
     * @param sellerAuthorizationNote 备注信息
     * @param packageName 包名，为空时使用当前应用的包名
     */
    void requireCharge(AmountInfo authorizeAmount,
                       SellerOrderStructure sellerOrderAttributes,
                       String sellerAuthorizationNote, String packageName) {
        Log.info("require charge and seller order id:" + sellerOrderAttributes.sellerOrderId);
        try {
            // The amount string is parsed as a float. For example, "-1" is rejected as invalid,
            // "0" passes, and "abc" triggers the format toast; nothing is sent in either rejected
            // case.
            if (Float.valueOf(authorizeAmount.amount) < 0) {
                showToast("支付金额信息非法");
                return;
            }
        } catch (NumberFormatException e) {
            showToast("支付金额格式有误");
            return;
        }
        ChargeRequiredEventPayload.AuthorizeAttribute authorizeAttribute =
                new ChargeRequiredEventPayload.AuthorizeAttribute();
        authorizeAttribute.authorizationAmount = authorizeAmount;
        authorizeAttribute.sellerAuthorizationNote = sellerAuthorizationNote;


        ChargeRequiredEventPayload responsePayload = new ChargeRequiredEventPayload();
        responsePayload.chargeBaiduPay = new ChargeRequiredEventPayload.ChargeBaiduPay();
        responsePayload.chargeBaiduPay.authorizeAttributes = authorizeAttribute;
        responsePayload.chargeBaiduPay.sellerOrderAttributes = sellerOrderAttributes;
        // A null package name falls back to this app's own package.
        if (packageName != null) {
            responsePayload.packageName = packageName;
        } else {
            responsePayload.packageName = context.getPackageName();
        }
        Log.debug("require charge and charge msg:" + responsePayload);

        ChargeEvent chargeMsg = new ChargeEvent(responsePayload);
        Bundle contentBundle = new Bundle();
        // Charge, link-click and link-account requests all travel as JSON under the same `event`
        // key with the code `MSG_EVENT`.
        contentBundle.putString(BUNDLE_KEY_EVENT, JsonUtil.toJson(chargeMsg));
        sendMessage(MSG_EVENT, contentBundle);
    }

    // 发送上报事件
    void sendLinkClicked(LinkClickedEventPayload linkClickedEventPayload) {
        Log.info("shend linkClicked event:" + linkClickedEventPayload);
        // A null payload or an empty URL shows a toast and sends nothing.
        if (linkClickedEventPayload == null || TextUtils.isEmpty(linkClickedEventPayload.url)) {
            showToast("上报事件内容为空");
            return;
        }

        LinkClickedEvent event = new LinkClickedEvent(linkClickedEventPayload);
        Bundle contentBundle = new Bundle();
        contentBundle.putString(BUNDLE_KEY_EVENT, JsonUtil.toJson(event));
        sendMessage(MSG_EVENT, contentBundle);
    }

    void requireLinkAccount(String packageName) {
        Log.info("require link account:" + packageName);
        LinkAccountRequiredEventPayload responsePayload = new LinkAccountRequiredEventPayload();
        // 设置包名
        responsePayload.packageName = packageName;
        LinkAccountRequiredEvent linkAccountRequiredEvent = new LinkAccountRequiredEvent(responsePayload);
        Bundle contentBundle = new Bundle();
        contentBundle.putString(BUNDLE_KEY_EVENT, JsonUtil.toJson(linkAccountRequiredEvent));
        sendMessage(MSG_EVENT, contentBundle);
    }

    // 设置充值信息反馈监听器
    void setAccountChargeListener(IAccountChargeMsgListener accountListener) {
        accountChargeListener = accountListener;
    }

    /**
     * Null after `unregister`, or when no host service was found.
     */
    public Messenger getClientMessenger() {
        return clientMessenger;
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }




    /**
     * @param dueroscapacity 要触发的DuerOS能力
     * @param params 为空则不发送
     */
    void triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity dueroscapacity, String params) {
        Bundle contentBundle = new Bundle();
        // The capability travels as its enum constant name; `params` is added only when it is
        // non-empty.
        contentBundle.putString(BUNDLE_KEY_TRIGGER_DUEROS_CAPACITY_NAME, dueroscapacity.name());
        if (!TextUtils.isEmpty(params)) {
            contentBundle.putString(BUNDLE_KEY_TRIGGER_DUEROS_CAPACITY_PARAMS, params);
        }
        sendMessage(MSG_TRIGGER_DUEROS_CAPACITY, contentBundle);
    }

    void uploadAnalytics(AnalyticsData analyticsData) {
        Log.info("upload analytics data:" + analyticsData);
        Bundle contentBundle = new Bundle();
        contentBundle.putString(BUNDLE_KEY_ANA_DATA, JsonUtil.toJson(analyticsData));
        sendMessage(MSG_REPORT_ANALYTICS, contentBundle);
    }

    /**
     * Sends fixed values for the first three fields, and as the last field only whether the
     * payload was empty; for example, a null payload records "true" and its contents are never
     * sent.
     */
    private void reportEvent(String namespace, String name, String payload) {
        ClientAnalyticsAdapter.getInstance().onEvent(
                "5178",
                "show",
                "client_sdk_received",
                namespace,
                name,
                Boolean.toString(TextUtils.isEmpty(payload))
        );
    }

    /**
     * Returns null until a registration has been accepted, and again while a new `register` call
     * is pending.
     */
    String getBotId() {
        if (registered) {
            return botId;
        } else {
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Logged by the constructor and sent to the host as the `bot_sdk_version` extra when binding.
     */
    private static final String SDK_VERSION_NAME = "1.35.5";

    private static final String NAMESPACE_SDK = "ai.dueros.device_interface.bot_app_sdk";

    // 发往bot master的消息
    private static final int REQ_REGISTER = 1;
    private static final int MSG_UPDATE_CLIENT_CONTEXT = 257;
    private static final int MSG_EMPTY = 259;
    private static final int MSG_SPEAK = 260;
    private static final int MSG_SEND_TEXT = 261;
    private static final int MSG_EVENT = 263;
    private static final int MSG_REPORT_ANALYTICS = 264;
    private static final int MSG_TRIGGER_DUEROS_CAPACITY = 267;

    // bot master发来的消息
    private static final int RESP_REGISTER = 2;
    private static final int MSG_HANDLE_INTENT = 513;
    private static final int MSG_CLICK_LINK = 514;
    private static final int MSG_SCREEN_NAVIGATOR_EVENT = 515;
    private static final int MSG_CLOSE_REQUESTED = 516;
    private static final int MSG_DIALOG_STATUS = 517;
    private static final int MSG_NOTIFY_LINK_ACCOUNT_SUCCESS = 519;
    private static final int MSG_NOTIFY_CHARGE_STATUS = 520;
    private static final int MSG_NOTIFY_BUY_STATUS = 522;

    /**
     * Host status codes read by `notifyDialogState`; any other value maps to `IDLE`.
     */
    private static final int DIALOG_STATUS_LISTENING = 2;
    private static final int DIALOG_STATUS_THINKING = 3;
    private static final int DIALOG_STATUS_SPEAKING = 4;

    private static final String BUNDLE_KEY_EVENT = "event";
    private static final String BUNDLE_KEY_ANA_DATA = "analyticsData";
    private static final String BUNDLE_KEY_TRIGGER_DUEROS_CAPACITY_NAME = "key_trigger_dueros_capacity_name";
    private static final String BUNDLE_KEY_TRIGGER_DUEROS_CAPACITY_PARAMS = "key_trigger_dueros_capacity_params";
}
