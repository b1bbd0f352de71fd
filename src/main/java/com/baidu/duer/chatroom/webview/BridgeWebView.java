package com.baidu.duer.chatroom.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.chatroom.utils.SystemUtils;
import com.baidu.duer.chatroom.webview.controller.BridgeWebViewController;
import com.baidu.duer.chatroom.webview.model.BridgeWebViewModel;
import com.baidu.duer.chatroom.webview.model.BridgeWebViewModelChangeListener;
import com.baidu.duer.chatroom.webview.utils.BridgeUtil;
import com.baidu.duer.chatroom.webview.utils.NetWorkUtil;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JavaScript is switched on in init, and the bridge relies on it, so the related lint warnings are
 * suppressed for the whole class.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class BridgeWebView extends WebView implements WebViewJavascriptBridge, BridgeWebViewModelChangeListener {

    private final String  TAG                     = "BridgeWebView";
    // Name of the local bridge script that BridgeUtil.webViewLoadLocalJs injects on every page
    // finish and on every CSS or JS resource load.
    private final String  toLoadJs                = "WebViewJavascriptBridge.js";
    // Maps a callback id to the Java callback waiting for the page's answer. Entries come from
    // doSend (ids starting with JAVA_CB_) and from loadUrl(jsUrl, callback) (the function name
    // parsed from the URL). Each entry is removed once its answer arrives, and destroy clears the
    // map.
    private       Map<String, CallBackFunction>  responseCallbacks = new HashMap<>();
    // Handler name to handler, filled by registerHandler and looked up for page messages that
    // carry a handler name. destroy clears it and sets it to null.
    private       Map<String, BridgeHandler>     messageHandlers   = new HashMap<>();
    // Used for incoming page messages whose handler name is empty. If it is set to null, such
    // messages are dropped.
    private       BridgeHandler                  defaultHandler    = new DefaultHandler();
    // Buffers outgoing messages until the first onPageFinished, which dispatches them in order and
    // then sets this list to null. From then on queueMessage dispatches right away, because this
    // class never assigns a new list.
    private       List<Message>                  startupMessage    = new ArrayList<>();
    // Pre-incremented for each outgoing message that expects a reply, so the first callback id
    // uses 1.
    private       long                           uniqueId          = 0;
    private BridgeWebViewClient                  webViewClient;
    private BridgeWebChromeClient.ProgressCallBackListener changedCallBack;
    private WebViewClientListen                     webViewClientListen = null;
    private WebViewErrorListener               errorListener       = null;
    // Set to false at every onPageStarted.
    boolean isJsBridgeLoaded;
    // URL of the last finished page. onPageFinished compares against it to decide when isShowfirst
    // goes back to true.
    private String mLastUrl = "";
    private   String                          mServerId           = "";
    private   String                          mSubMsgId           = "";
    private   String                          autoConfig          = null;
    private   boolean                         isShowfirst         = true;
    private   boolean                         isWebViewLoadFinish = false;
    private   boolean                         isReqFinish         = false;
    // Guards loadWebViewUrl so that only its first call loads anything. It is not cleared anywhere
    // in this class.
    private   boolean                         isLoadWebView       = false;
    // Records the URL passed to the first effective loadWebViewUrl call, and getmLoadUrl returns
    // it.
    private   String                          mLoadUrl            = "";



    // All three constructors run init after the superclass has built the view, so every inflation
    // path gets the same handlers, settings and clients.
    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeWebView(Context context) {
        super(context);
        init(context);
    }

    // Returns the live map itself, so anything a caller adds or removes changes how incoming page
    // messages are routed.
    public Map<String, BridgeHandler> getMessageHandlers() {
        return messageHandlers;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    // Registers the JSON-defined handlers first, then applies the WebSettings, and finally
    // installs the bridge WebViewClient and the forwarding WebChromeClient.
    private void init(Context context) {

        registerHandler();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Remote debugging of web contents is enabled only when the application is built with the
        // debuggable flag.
        setWebContentsDebuggingEnabled(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        final WebSettings webSetting = this.getSettings();

        // If one setter throws, the remaining settings are skipped and the exception is logged.
        // The clients below are still installed either way.
        try {
            webSetting.setAllowFileAccess(false);
            webSetting.setSupportZoom(false);
            webSetting.setBuiltInZoomControls(false);
            webSetting.setUseWideViewPort(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setPluginState(WebSettings.PluginState.ON);
            webSetting.setDatabaseEnabled(true);
            webSetting.setGeolocationDatabasePath(
                    context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            webSetting.setGeolocationEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.getUserAgentString();
            // Pages loaded over HTTPS are never allowed to load HTTP subresources.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true); // 使Android L以上的手机允许第三方cookie的读写
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
        // The client is kept in a field so that getWebViewClient can return it with its
        // bridge-specific type.
        webViewClient = new BridgeWebViewClient();
        this.setWebViewClient(webViewClient);
        // The chrome client forwards progress, title and file-chooser events to changedCallBack.
        // That listener can be set or replaced at any time through setWebChromeClientListener,
        // because it is read on each event.
        this.setWebChromeClient(new BridgeWebChromeClient(new AbstractProgressCallBackListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null != changedCallBack) {
                    changedCallBack.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                if (null != changedCallBack) {
                    changedCallBack.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // When a listener is present, its return value decides whether the chooser request
                // counts as handled. Without a listener the default chrome behaviour applies.
                if(null != changedCallBack) {
                   return changedCallBack.onShowFileChooser(webView,filePathCallback,fileChooserParams);
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }));

    }

    // Narrows the WebView getter to the bridge client created in init. It is the same instance
    // that was passed to setWebViewClient.
    @Override
    public BridgeWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClientListener(
            BridgeWebChromeClient.ProgressCallBackListener changedCallBack) {
        this.changedCallBack = changedCallBack;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) { super.setDownloadListener(listener); }

    // Uses BridgeUtil to split a return URL into a function name and a payload, then looks up the
    // callback waiting under that name. The payload is parsed with JSONTokener.nextValue, so it
    // can arrive as an object, array, string, number or boolean. An empty payload, or one that
    // fails to parse, is passed to the callback as null.
    private void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // Returns early when nothing is waiting, so a return URL with no registered callback is
        // simply ignored.
        if (null == responseCallbacks || responseCallbacks.size() == 0) {
            return;
        }
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            Object value = null;
            try {
                if (!TextUtils.isEmpty(data)) {
                    JSONTokener jsonTokener = new JSONTokener(data);
                    value = jsonTokener.nextValue();
                }
            } catch (Exception e) {
                Logger.e(e, "get exception here");
            }
            f.onCallBack(value);
            // The entry is removed only after the callback has run, so one reply answers one wait.
            // An entry with the same name that is added during the callback is removed as well.
            if (null != responseCallbacks && responseCallbacks.size() > 0) {
                responseCallbacks.remove(functionName);
            }
        }
    }

    public void setWebViewClientListen(WebViewClientListen webViewClientListen) {
        this.webViewClientListen = webViewClientListen;
    }

    public void setWebViewErrorListener(WebViewErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void send(Object data) {
        send(data, null);
    }

    @Override
    public void send(Object data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    // Builds the outgoing Message. It gets a callback id only when a response callback is
    // supplied; for example, the third such call at a thread time of 1520 ms gets the id
    // "JAVA_CB_3_1520". The handler name is set only when it is not empty, so messages from send
    // carry no handler name.
    private void doSend(String handlerName, Object data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (data != null) {
            m.setData(data);
        }
        if (responseCallback != null) {
            long newCallBackId = ++uniqueId;
            String callbackStr = String.format("JAVA_CB_%s",
                    newCallBackId + "_" + SystemClock.currentThreadTimeMillis());
            if (null != responseCallbacks) {
                responseCallbacks.put(callbackStr, responseCallback);
            }
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    // Before the first page has finished, the message is buffered so it cannot reach a page that
    // lacks the bridge script; after that it goes out immediately.
    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    // Serializes the message to JSON and wraps it in a javascript: call to
    // _handleMessageFromNative. The command runs only on the main thread; a call from any other
    // thread sends nothing, so callers must be on the main thread.
    private void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        String javascriptCommand
                = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);", messageJson);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            BridgeUtil.executeJavaScript(this, javascriptCommand);
        }
    }

    public void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();",
                    new CallBackFunction() {
                        @Override
                        public void onCallBack(Object data) {
                            List<Message> list = null;
                            try {
                                // If the payload cannot be converted into messages, the whole
                                // batch is dropped after logging.
                                list = Message.toArrayList(data);
                            } catch (Exception e) {
                                Logger.e(e, "get exception here");
                                return;
                            }
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                Message m = list.get(i);
                                String responseId = m.getResponseId();
                                // A response id marks a reply to an earlier Java call. The
                                // matching callback gets the response data and its entry is
                                // removed; a reply with no matching entry is discarded.
                                if (!TextUtils.isEmpty(responseId)) {
                                    CallBackFunction function = null;
                                    if (null != responseCallbacks) {
                                        function = responseCallbacks.get(responseId);
                                    }
                                    Object responseData = m.getResponseData();
                                    if (function != null) {
                                        function.onCallBack(responseData);
                                    }
                                    if (null != responseCallbacks && responseCallbacks.size() > 0) {
                                        responseCallbacks.remove(responseId);
                                    }
                                } else {
                                    CallBackFunction responseFunction;
                                    // Otherwise the message is a request from the page. If it
                                    // carries a callback id, the responder queues a reply Message
                                    // whose response id is that callback id; if not, the responder
                                    // does nothing with what it receives.
                                    final String callbackId = m.getCallbackId();
                                    if (!TextUtils.isEmpty(callbackId)) {
                                        responseFunction = new CallBackFunction() {
                                            @Override
                                            public void onCallBack(Object data) {
                                                Message responseMsg = new Message();
                                                responseMsg.setResponseId(callbackId);
                                                responseMsg.setResponseData(data);
                                                queueMessage(responseMsg);
                                            }
                                        };
                                    } else {
                                        responseFunction = new CallBackFunction() {
                                            @Override
                                            public void onCallBack(Object data) {
                                            }
                                        };
                                    }
                                    BridgeHandler handler;
                                    // A named message goes to the registered handler of that name,
                                    // and an unknown name yields null, so the message is dropped.
                                    // An empty name goes to defaultHandler.
                                    if (!TextUtils.isEmpty(m.getHandlerName())) {
                                        handler = messageHandlers.get(m.getHandlerName());
                                    } else {
                                        handler = defaultHandler;
                                    }
                                    if (handler != null) {
                                        handler.handler(m.getHandlerName(), m.getData(),
                                                responseFunction);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    // Starts the load and then stores the callback under the function name parsed from the URL. A
    // second call that parses to the same name replaces the callback still waiting under it.
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        if (null != responseCallbacks) {
            responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
        }
    }

    // Null handlers are ignored. Registering the same name again replaces the earlier handler.
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    // Same as send except that the message carries a handler name, which tells the page which
    // handler should receive it.
    public void callHandler(String handlerName, Object data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    public String getmLoadUrl() {
        return mLoadUrl;
    }

    // Synchronized, and only the first call loads and records its URL. Later calls are ignored
    // even when the URL differs, and exceptions thrown by loadUrl are logged.
    public synchronized void loadWebViewUrl(String url) {
        try {
            if (!isLoadWebView) {
                isLoadWebView = true;
                mLoadUrl = url;
                this.loadUrl(url);
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }

    // Loads without checking or changing isLoadWebView or mLoadUrl.
    public void loadWebUrl(String url) {
        this.loadUrl(url);
    }

    public void callHandlerOnJsBridgeInited(final String handlerName, final Object data, final CallBackFunction callBack) {}

    // Reads the function list from JsFunctionManager and registers a handler for each entry that
    // is a JSON object with a non-empty "name". Each handler wraps the page's call into a
    // WebHandlerData that holds the name, data, reply callback, the entry itself as config, its
    // "permission" value (0 when absent) and the current URL. When two entries share a name, the
    // later one wins.
    private void registerHandler() {

        JSONArray jsFunctionJsonArray =
                JsFunctionManager.getInstance().getJsFunctionArray(getContext());
        if (null != jsFunctionJsonArray && jsFunctionJsonArray.length() > 0) {
            int size = jsFunctionJsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    // optJSONObject yields null for entries that are not objects, so those entries
                    // are skipped.
                    final JSONObject jsFunctionJson = jsFunctionJsonArray.optJSONObject(i);
                    if (null != jsFunctionJson) {
                        final String functionName = jsFunctionJson.optString("name");
                        if (!TextUtils.isEmpty(functionName)) {
                            BridgeWebView.this.registerHandler(functionName, new BridgeHandler() {
                                @Override
                                public void handler(String handlerName, Object data, CallBackFunction callBack) {
                                    try {
                                        WebHandlerData webHandlerData = new WebHandlerData();
                                        webHandlerData.setHandlerName(functionName);
                                        webHandlerData.setData(data);
                                        webHandlerData.setFunction(callBack);
                                        webHandlerData.setConfig(jsFunctionJson);
                                        webHandlerData.setPermission(jsFunctionJson.optInt("permission"));
                                        // The URL is read when the page calls the handler, so it
                                        // reflects the page loaded at that moment, not at
                                        // registration.
                                        webHandlerData.setCurrentWebViewUrl(BridgeWebView.this.getUrl());
                                        BridgeWebView.this.sendHandlerDataIntent(webHandlerData);
                                    } catch (Exception e) {
                                        Logger.e(e, "get exception here");
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e, "get exception here");
                }
            }
        }
    }

    private void sendHandlerDataIntent(WebHandlerData data) {

    }

    // Routes a model notification to the action method named by notfyId, passing along the model's
    // handler data. A null model or a null id throws inside the try block and is only logged.
    @Override
    public void onWebViewModelChange(String notfyId, BridgeWebViewModel model) {
        try {
            Context context = getContext();
            WebHandlerData webHandlerData = model.getHandlerData();
            switch (notfyId) {
                // The resume and pause notifications are mapped to the handler names "onResume"
                // and "onPause".
                case "webview_onresume":
                    callHandlerOnJsBridgeInited("onResume", null, null);
                    break;
                case "webview_onpause":
                    callHandlerOnJsBridgeInited("onPause", null, null);
                    break;
                case "getSupportMethods":
                    getSupportMethods(webHandlerData);
                    break;
                case "httprequest":
                    httprequestWebViewHandler(webHandlerData);
                    break;
                case "getNetwork":
                    getNetworkWebViewHandler(webHandlerData);
                    break;
                case "copy":
                    copyWebViewHandler(webHandlerData);
                    break;
                case "startTTS":
                    startTTSWebViewHandler(webHandlerData);
                    break;
                case "stopTTS":
                    stopTTSWebViewHandler();
                    break;
                case "endListen":
                    endListenWebViewHandler();
                    break;
                case "stopListen":
                    stopListenWebViewHandler();
                    break;
                case "ext_open_intent":
                    extOpenIntent(webHandlerData);
                    break;
                case "ext_call_tel":
                    callTel(webHandlerData);
                    break;
                case "share":
                    share(webHandlerData);
                    break;
                case "alert":
                    alert(webHandlerData);
                    break;
                case "isLogin":
                    jsCallIsLogin(webHandlerData);
                    break;
                case "getLocation":
                    jsGetLocation(webHandlerData);
                    break;
                case "sendMsgToChat":
                    jsSendMsgToChat(webHandlerData);
                    break;
                // These ids are accepted but fall through to the default branch, so nothing
                // happens for them here.
                case "getClientInfo":
                case "startListen":
                case "startListenAutoEnd":
                case "login":
                case "logout":
                case "debugMenu":
                case "showloading":
                case "hideloading":
                case "openDiscoveryCenter":
                case "openOrder":
                case "openUserCenter":
                case "openReminderCenter":
                case "openHelp":
                default:
                    break;
            }
        } catch (Exception t) {
            Logger.e(t, "get exception here");
        }
    }

    // Finds the permission for the handler name in the JSON function list before passing the data
    // on. If no entry matches, it defaults to 3; an entry that matches without a "permission"
    // field gives 0; when several entries match, the last one wins. For example, with
    // [{"name":"copy","permission":1}], the name "copy" gets 1 and "share" gets 3.
    private void sendSchemeHandlerDataIntent(WebHandlerData data) {
        if (null != data) {
            int permission = 3;
            String functionName = data.getHandlerName();
            JSONArray jsFunctionJsonArray =
                    JsFunctionManager.getInstance().getJsFunctionArray(getContext());
            if (null != jsFunctionJsonArray && jsFunctionJsonArray.length() > 0) {
                int lenth = jsFunctionJsonArray.length();
                for (int i = 0; i < lenth; i++) {
                    try {
                        // getJSONObject throws for an entry that is not an object. The catch
                        // inside the loop logs it and moves on to the next entry.
                        JSONObject jsFunctionJson = jsFunctionJsonArray.getJSONObject(i);
                        if (null != jsFunctionJson) {
                            String name = jsFunctionJson.optString("name");
                            if (!TextUtils.isEmpty(name) && name.equals(functionName)) {
                                permission = jsFunctionJson.optInt("permission");
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(e, "get exception here");
                    }
                }
            }
            data.setPermission(permission);
            data.setCurrentWebViewUrl(BridgeWebView.this.getUrl());
            sendHandlerDataIntent(data);
        }
    }

    // Replies with a JSON array of every registered handler name. No reply is sent when there is
    // no callback or no handlers. The order follows HashMap iteration, so the page must not rely
    // on it.
    private void getSupportMethods(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            CallBackFunction callBackFunction = webHandlerData.getFunction();
            if (null != callBackFunction && null != messageHandlers && messageHandlers.size() > 0) {
                JSONArray msgsJsonArray = new JSONArray();
                Set<Map.Entry<String, BridgeHandler>> messageHandlerSet = messageHandlers.entrySet();
                for (Map.Entry<String, BridgeHandler> member : messageHandlerSet) {
                    if (null != member) {
                        Object memberKey = member.getKey();
                        // The check skips a null key, which registerHandler(null, handler) can
                        // store, because null is never an instance of String.
                        if (memberKey instanceof String) {
                            msgsJsonArray.put(memberKey);
                        }
                    }
                }
                if (msgsJsonArray.length() > 0) {
                    callBackFunction.onCallBack(msgsJsonArray);
                }
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }

    // Replies in two ways when both are available: with {"status": state} through the bridge
    // callback, and with a javascript call. For example, a callBackJs of "onNet" with a state of
    // "wifi" runs onNet('wifi'). netState is called separately for each path, so the two answers
    // can differ if the network changes in between.
    private void getNetworkWebViewHandler(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            CallBackFunction callbackFuc = webHandlerData.getFunction();
            JSONObject jsonObject = new JSONObject();
            String state = NetWorkUtil.netState(getContext());
            jsonObject.put("status", state);
            if (null != callbackFuc) {
                callbackFuc.onCallBack(jsonObject);
            }
            String callBackJs = webHandlerData.getCallBackJs();
            if (!TextUtils.isEmpty(callBackJs)) {
                callBackJs += "('" + NetWorkUtil.netState(getContext()) + "')";
                BridgeUtil.executeJavaScript(this, callBackJs);
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }


    private void httprequestWebViewHandler(WebHandlerData data) {
    }

    // Works only when the data is a JSONObject. Its "text" field, or an empty string if absent, is
    // copied to the clipboard, a toast is shown, and the callback receives 1. Any other data type
    // gets no reply at all.
    private void copyWebViewHandler(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            Object data = webHandlerData.getData();
            CallBackFunction callbackFuc = webHandlerData.getFunction();
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String text = dataJson.optString("text");
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("xiaodutxt", text);
                clipboard.setPrimaryClip(clip);
                SystemUtils.showToast(getContext(), "已拷贝到剪切板");
                if (null != callbackFuc) {
                    callbackFuc.onCallBack(1);
                }
            }

        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }


    private void endListenWebViewHandler() {
    }


    private void startTTSWebViewHandler(WebHandlerData data) {
    }


    private void stopTTSWebViewHandler() {
    }


    private void stopListenWebViewHandler() {
    }


    // Acts only when the view's context is an Activity and the data is a non-empty string. That
    // string is opened with a VIEW intent; if no app can handle it, the resulting exception is
    // caught and logged.
    private void extOpenIntent(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            Context context = getContext();
            if (context instanceof Activity) {
                Object dataObject = webHandlerData.getData();
                if (dataObject instanceof String) {
                    String webUrl = (String) dataObject;
                    if (!TextUtils.isEmpty(webUrl)) {
                        Intent webIntent = new Intent("android.intent.action.VIEW");
                        webIntent.setData(Uri.parse(webUrl));
                        context.startActivity(webIntent);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }

    private void callTel(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            Context context = getContext();
            if (context instanceof Activity) {
                Object dataObj = webHandlerData.getData();
                if (dataObj instanceof String) {
                    String phoneNum = (String) dataObj;
                    if (!TextUtils.isEmpty(phoneNum)) {
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }


    private void share(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            Context context = getContext();
            if (context instanceof Activity) {
                Object dataObj = webHandlerData.getData();
                if (dataObj instanceof JSONObject) {
                    JSONObject dataJson = (JSONObject) dataObj;
                    String title = dataJson.optString("title");
                    if (TextUtils.isEmpty(title)) {
                        title = getTitle();
                    }
                    String content = dataJson.optString("content");
                    String img = dataJson.optString("img");
                    String url = dataJson.optString("url");
                    String type = dataJson.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        if ("image".equals(type)) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }




    private void alert(WebHandlerData webHandlerData) {
    }



    // Always reports a logged-in state: {"is_login": 1} goes to the bridge callback, and a
    // callBackJs of "cb" becomes cb(true);.
    private void jsCallIsLogin(WebHandlerData webHandlerData) {
        if (null == webHandlerData) {
            return;
        }
        try {
            CallBackFunction callbackFuc = webHandlerData.getFunction();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_login", 1);
            if (null != callbackFuc) {
                callbackFuc.onCallBack(jsonObject);
            }
            String callBackJs = webHandlerData.getCallBackJs();
            if (!TextUtils.isEmpty(callBackJs)) {
                callBackJs += "(true);";
                BridgeUtil.executeJavaScript(this, callBackJs);
            }
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }

    /**
     * 获取定位
     */
    private void jsGetLocation(WebHandlerData webHandlerData) {
    }

    private void jsSendMsgToChat(WebHandlerData webHandlerData) {
    }

    // Destroys the WebView first and then drops the bridge state. Pending reply callbacks are
    // cleared, so any answers arriving later find nothing to call. Setting the listener to null
    // stops the client from forwarding to it.
    @Override
    public void destroy() {
        super.destroy();
        if (null != messageHandlers) {
            messageHandlers.clear();
        }
        messageHandlers = null;
        if (null != responseCallbacks) {
            responseCallbacks.clear();
        }
        webViewClientListen = null;
    }

    public class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts as undecided, which ends in the superclass default unless one of the branches
            // below settles the outcome.
            LoadingWebStatus loadingWebStatus = LoadingWebStatus.STATUS_UNKNOW;
            String decodeUrl = url;
            try {
                decodeUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(e, "get exception here");
            } catch (IllegalArgumentException e) {
                Logger.e(e, "get exception here");
            }
            if (decodeUrl.startsWith("yy://return/")) {
                handlerReturnData(decodeUrl);
                loadingWebStatus = LoadingWebStatus.STATUS_TRUE;
            } else if (decodeUrl.startsWith("yy://")) {
                flushMessageQueue();
                loadingWebStatus = LoadingWebStatus.STATUS_TRUE;
            } else if(webViewClientListen != null){
                loadingWebStatus = webViewClientListen.shouldOverrideUrlLoadingLis(view, url);
            }
            // The controller check runs on the raw URL after the branches above. Any match forces
            // the navigation to be consumed, overriding even a STATUS_FALSE from the listener.
            WebHandlerData webHandlerData = BridgeWebViewController.checkWebViewAction(url);
            if (null != webHandlerData) {
                sendSchemeHandlerDataIntent(webHandlerData);
                String functionName = webHandlerData.getHandlerName();
                if ("ext_open_intent".equals(functionName)) {
                    tryLoadNativeApp(url);
                }
                loadingWebStatus = LoadingWebStatus.STATUS_TRUE;
            } else if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (null != uri) {
                    String handlerName = uri.getScheme();
                    if ("xiaoduapp".equals(handlerName)) {
                        // 处理xiaoduapp的scheme
                        loadingWebStatus = LoadingWebStatus.STATUS_TRUE;
                    }
                }
            }
            // STATUS_FALSE lets the WebView load the URL, STATUS_TRUE means the app has handled
            // it, and an undecided status defers to the superclass.
            if (LoadingWebStatus.STATUS_FALSE == loadingWebStatus) {
                return false;
            } else if (LoadingWebStatus.STATUS_TRUE == loadingWebStatus) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Handles only URLs with one of three fixed scheme prefixes and returns false for anything
         * else. The URL is parsed as an intent URI, and component and selector are cleared so
         * resolution depends on the intent's action, data and categories. setFlags replaces every
         * parsed flag with FLAG_ACTIVITY_NEW_TASK. A parse error or a missing target app returns
         * false.
         */
        private boolean tryLoadNativeApp(String url) {
            if (url.startsWith("weixin://") || url.startsWith("alipays://")
                    || url.startsWith("wtloginmqq://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        /**
         * Re-injects the bridge script on every resource whose URL contains ".css" or ".js"
         * anywhere. Because the match is a substring match, "data.json" also triggers injection.
         */
        @Override
        public void onLoadResource(WebView view, String s) {
            super.onLoadResource(view, s);
            Logger.t("webview").d("onLoadResource::" + s);
            if (s.contains(".css") || s.contains(".js")) {
                BridgeUtil.webViewLoadLocalJs(view, toLoadJs);
            }
        }

        /**
         * Decoding is done only so that malformed URLs get logged. The decoded value is not used,
         * and the default response is returned.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(e, "get exception here");
            } catch (IllegalArgumentException e) {
                Logger.e(e, "get exception here");
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * A new page starts without the bridge script, so the flag is reset before the listener is
         * told.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.t("webview").d("onPageStarted");
            isJsBridgeLoaded = false;
            if (null != webViewClientListen) {
                webViewClientListen.onPageStartedLis(view, url, favicon);
            }
        }

        /**
         * The bridge script is injected before the startup messages are dispatched, so
         * _handleMessageFromNative exists when they arrive. The queue is flushed only on the first
         * finish because it is set to null afterwards. This runs on every page finish.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.t("webview").d("onPageFinished");
            BridgeUtil.webViewLoadLocalJs(view, toLoadJs);
            if (startupMessage != null) {
                for (Message m : startupMessage) {
                    dispatchMessage(m);
                }
                startupMessage = null;
            }
            if (null != webViewClientListen) {
                webViewClientListen.onPageFinishedLis(view, url);
            }
            // isShowfirst goes back to true only when the finished URL differs from the previous
            // one, so reloading the same URL leaves it unchanged.
            if (null != url && !url.equals(mLastUrl)) {
                isShowfirst = true;
                mLastUrl = url;
            }
            isWebViewLoadFinish = true;
            if (isReqFinish) {}
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {}

        /**
         * The older error callback reports to both the client listener and the error listener.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != webViewClientListen) {
                webViewClientListen.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (null != errorListener) {
                errorListener.onWebViewError(failingUrl);
            }
        }

        /**
         * The request-based callback reports only to errorListener. The URL passed on is null when
         * the request or its URL is missing.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (null != errorListener) {
                String failUrl = null;
                if (null != request && null != request.getUrl()) {
                    failUrl = request.getUrl().toString();
                }
                errorListener.onWebViewError(failUrl);
            }
        }
    }

    // The outcome of a listener's URL decision: FALSE lets the WebView load, TRUE marks the URL as
    // handled, and UNKNOW leaves the decision to the default.
    public enum LoadingWebStatus {
        STATUS_FALSE, STATUS_TRUE, STATUS_UNKNOW,
    }

    // Receives page start, finish and error events. It is asked about navigations that are not
    // bridge URLs, and its answer can still be overridden by a controller match.
    public interface WebViewClientListen {
        LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url);

        void onPageStartedLis(WebView view, String url, Bitmap favicon);

        void onPageFinishedLis(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    // Receives the failing URL, which can be null when it comes from the request-based error
    // callback.
    public interface WebViewErrorListener {
        void onWebViewError(String url);
    }


}
