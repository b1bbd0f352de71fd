/*
 * Translates URLs requested by a web page into native actions, and forwards native lifecycle
 * events to the page's model. The static checkWebViewAction parses a URL and returns a
 * WebHandlerData. It names the handler and may carry a callback JavaScript function name and a
 * payload, or it is null when the URL is not a bridge request. The resume and pause methods clear
 * the shared model's handler data and then notify its listeners with an action name. After destroy
 * the model reference is null, so later lifecycle calls do nothing.
 */
package com.baidu.duer.chatroom.webview.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.duer.chatroom.webview.WebHandlerData;
import com.baidu.duer.chatroom.webview.model.BridgeWebViewModel;
import com.baidu.duer.chatroom.webview.model.NativeCallWebViewJsActionType;
import com.baidu.duer.chatroom.webview.model.WebViewJsCallNaActionType;
import com.baidu.duer.chatroom.webview.model.WebViewPermission;

import org.json.JSONObject;

/**
 * An instance only holds the model it notifies; URL parsing is static and needs no instance.
 */
public class BridgeWebViewController {

    /**
     * Shared with the listeners that react to lifecycle notifications; set to null by destroy.
     */
    private BridgeWebViewModel mBridgeWebViewModel;

    private static final String BAIDUHOST ="baidu.com";
    private static final String XIAODUHOST ="xiaodu.baidu.com";

    private static final String BAIDUHOSTEND ="."+BAIDUHOST;
    private static final String XIAODUHOSTEND ="."+XIAODUHOST;

    private static final String FILESCHEME ="file";

    public BridgeWebViewController(BridgeWebViewModel bridgeWebViewModel) {
        mBridgeWebViewModel = bridgeWebViewModel;
    }

    private int mCurrentPermission = WebViewPermission.WEB_VIEW_PERMISSION_NORMAL;

    /**
     * Clears the handler data first, so that listeners reading the model during this notification
     * find no payload left over from an earlier web request.
     */
    public void nativeCallwebViewOnResume() {
        if (mBridgeWebViewModel != null) {
            mBridgeWebViewModel.setHandlerData(null);
            mBridgeWebViewModel.notifyDataSetChanged(NativeCallWebViewJsActionType.WEBVIEWONRESUME);
        }
    }

    /**
     * Same order as resume: the payload is cleared, then listeners are told the page is pausing.
     */
    public void nativeCallwebViewOnPause() {
        if (mBridgeWebViewModel != null) {
            mBridgeWebViewModel.setHandlerData(null);
            mBridgeWebViewModel.notifyDataSetChanged(NativeCallWebViewJsActionType.WEBVIEWONPAUSE);
        }
    }

    /**
     * Detaches every listener from the model and drops the reference, so resume and pause calls
     * made afterwards are ignored.
     */
    public void destroy() {
        if (mBridgeWebViewModel != null) {
            mBridgeWebViewModel.removeAllListener();
            mBridgeWebViewModel = null;
        }
    }

    /**
     * Returns null for an empty URL, for a recognised scheme whose host or action matches no
     * branch, for http, https, content and yy URLs, and when any step throws. Otherwise the result
     * always has a handler name, and every result except a tel one also keeps the full URL through
     * setScheme.
     */
    public static WebHandlerData checkWebViewAction(String url) {
        WebHandlerData webHandlerData = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            // Checked before parsing, so phone links come back with the raw URL as data and no
            // scheme set.
            if (url.startsWith("tel:")) {
                webHandlerData = new WebHandlerData();
                webHandlerData.setHandlerName(WebViewJsCallNaActionType.EXT_CALL_TEL);
                webHandlerData.setData(url);
                return webHandlerData;
            }

            Uri uri = Uri.parse(url);
            if (uri != null) {
                webHandlerData = new WebHandlerData();
                webHandlerData.setScheme(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // getQueryParameter throws on opaque URIs such as mailto:x, so these three are
                // read only for hierarchical URIs and are null otherwise.
                boolean hierarchical = uri.isHierarchical();
                String action = hierarchical ? uri.getQueryParameter("action") : null;
                String callback = hierarchical ? uri.getQueryParameter("callback") : null;
                String on = hierarchical ? uri.getQueryParameter("on") : null;
                if ("xiaoduapp".equals(scheme)) {
                    // Both info requests record only the callback function name taken from the
                    // callback parameter.
                    if ("getStaticInfo".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.GETCLIENTINFO);
                        webHandlerData.setCallBackJs(callback);
                        return webHandlerData;
                    } else if ("getNetStatus".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.GETNETWORK);
                        webHandlerData.setCallBackJs(callback);
                        return webHandlerData;
                    } else if ("nativeTTS".equals(host)) {
                        if ("ttsPlay".equals(action)) {
                            String query = uri.getQueryParameter("query");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("query", query);
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.STARTTTS);
                            webHandlerData.setData(jsonObject);
                            return webHandlerData;
                        } else if ("ttsStop".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.STOPTTS);
                            return webHandlerData;
                        }
                    } else if ("nativeVoice".equals(host)) {
                        if ("callVoiceTouchReco".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.STARTLISTEN);
                            return webHandlerData;
                        } else if ("stopVoiceRecognition".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.ENDLISTEN);
                            return webHandlerData;
                        } else if ("cancelVoiceRecognition".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.STOPLISTEN);
                            return webHandlerData;
                        } else if ("callVoiceRecognition".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.STARTLISTENAUTOEND);
                            return webHandlerData;
                        }
                    } else if ("sendMessage".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.SENDMSGTOCHAT);
                        // Passes the parsed Uri itself rather than a JSON object, so the handler
                        // reads whatever parameters it needs.
                        webHandlerData.setData(uri);
                        return webHandlerData;
                    } else if (XIAODUHOST.equals(host)) {
                        if ("backToChatView".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.CLOSEWEBVIEWTOCHAT);
                            return webHandlerData;
                        } else if ("back".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.CLOSEWEBVIEW);
                            return webHandlerData;
                        } else if ("backToLogin".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.LOGIN);
                            return webHandlerData;
                        } else if ("pay".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENPAY);
                            webHandlerData.setCallBackJs(callback);
                            return webHandlerData;
                        }
                    } else if ("openapp".equals(host)) {
                        // Each of the four parameters is copied under the same key; a missing one
                        // is null and so absent from the JSON.
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENAPP);
                        String ios_scheme = uri.getQueryParameter("ios_scheme");
                        String appstore_url = uri.getQueryParameter("appstore_url");
                        String android_package = uri.getQueryParameter("android_package");
                        String android_url = uri.getQueryParameter("android_url");
                        JSONObject data = new JSONObject();
                        data.put("ios_scheme", ios_scheme);
                        data.put("appstore_url", appstore_url);
                        data.put("android_package", android_package);
                        data.put("android_url", android_url);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("flashlight".equals(host)) {
                        // The flashlight branch and the three settings branches send only the on
                        // parameter, kept as a string, for example {"on":"1"} for on=1.
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.FLASHLIGHT);
                        JSONObject data = new JSONObject();
                        data.put("on", on);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("opensystemsetting-bluetooth".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENSYSTEMSETTINGBLUETOOTH);
                        JSONObject data = new JSONObject();
                        data.put("on", on);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("opensystemsetting-wifi".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENSYSTEMSETTINGWIFI);
                        JSONObject data = new JSONObject();
                        data.put("on", on);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("opensystemsetting-general".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENSYSTEMSETTINGGENERAL);
                        JSONObject data = new JSONObject();
                        data.put("on", on);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("phone".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.PHONE);
                        // Phone and sms carry the contact fields as strings taken straight from
                        // the query; sms also adds content.
                        String number = uri.getQueryParameter("number");
                        String pinyin = uri.getQueryParameter("pinyin");
                        String name = uri.getQueryParameter("name");
                        JSONObject data = new JSONObject();
                        data.put("number", number);
                        data.put("pinyin", pinyin);
                        data.put("name", name);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("sms".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.SMS);
                        String number = uri.getQueryParameter("number");
                        String pinyin = uri.getQueryParameter("pinyin");
                        String name = uri.getQueryParameter("name");
                        String content = uri.getQueryParameter("content");
                        JSONObject data = new JSONObject();
                        data.put("number", number);
                        data.put("pinyin", pinyin);
                        data.put("name", name);
                        data.put("content", content);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    } else if ("contacts".equals(host)) {
                        // Contacts and the memo request carry no data, only the handler name.
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.CONTACTS);
                        return webHandlerData;
                    } else if ("opensystemmemo".equals(host)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENSYSTEMMEMO);
                        return webHandlerData;
                    } else if ("usercenter".equals(host)) {
                        // Each usercenter action maps to its own page handler; an unknown action
                        // ends the chain and the method returns null.
                        if ("userinfo".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENUSERINFO);
                            return webHandlerData;
                        } else if ("order".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENORDER);
                            return webHandlerData;
                        } else if ("help".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENHELP);
                            return webHandlerData;
                        } else if ("qianbao".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENQIANBAO);
                            return webHandlerData;
                        } else if ("setting".equals(action)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENSETTINGS);
                            return webHandlerData;
                        }
                    } else if ("opennewweb".equals(host) && "opennewurl".equals(action)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENURL);
                        String targetUrl = uri.getQueryParameter("url");
                        JSONObject data = new JSONObject();
                        data.put("url", targetUrl);
                        webHandlerData.setData(data);
                        return webHandlerData;
                    }else if ("opensubscribe".equals(host) && "opennewurl".equals(action)) {
                               webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENDISCOVERYCENTER);
                            return webHandlerData;
                    } else if ("isLogin".equals(action)) {
                        String isLoginCallBack = uri.getQueryParameter("isLoginCallBack");
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.ISLOGIN);
                        webHandlerData.setCallBackJs(isLoginCallBack);
                        return webHandlerData;
                    } else if ("getLocation".equals(action)) {
                        String getLocationCallBack = uri.getQueryParameter("getLocationCallBack");
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.GETLOCATION);
                        webHandlerData.setCallBackJs(getLocationCallBack);
                        return webHandlerData;
                    } else if ("backToDiscovery".equals(action)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENDISCOVERYCENTER);
                        return webHandlerData;
                    } else if ("gotowebview".equals(action)) {
                        String gotoUrl = uri.getQueryParameter("gotourl");
                        if (!TextUtils.isEmpty(gotoUrl)) {
                            webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENURL);
                            JSONObject data = new JSONObject();
                            data.put("url", gotoUrl);
                            webHandlerData.setData(data);
                            return webHandlerData;
                        }
                    }  else if ("showloading".equals(action)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.SHOWLOADING);
                        return webHandlerData;
                    } else if ("hideloading".equals(action)) {
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.HIDELOADING);
                        return webHandlerData;
                    } else if ("servicname".equals(action)) {
                        // The callback name comes from the getServiceName parameter.
                        String getServiceName = uri.getQueryParameter("getServiceName");
                        webHandlerData.setHandlerName(WebViewJsCallNaActionType.SERVICE_NAME);
                        webHandlerData.setCallBackJs(getServiceName);
                        return webHandlerData;
                    }
                } else if ("baidushare".equals(scheme)) {
                    webHandlerData.setHandlerName(WebViewJsCallNaActionType.SHARE);
                    String options = uri.getQueryParameter("options");
                    JSONObject ob = new JSONObject(options);
                    String shareTitle = ob.optString("shareTitle");
                    String shareDes = ob.optString("shareDes");
                    String linkUrl = ob.optString("linkUrl");
                    String imageUrl = ob.optString("imageUrl");
                    String type = ob.optString("type");
                    JSONObject shareData = new JSONObject();
                    shareData.put("title", shareTitle);
                    shareData.put("content", shareDes);
                    shareData.put("img", imageUrl);
                    shareData.put("url", linkUrl);
                    shareData.put("type", type);
                    webHandlerData.setData(shareData);
                    return webHandlerData;
                }else if ("bnsdk".equals(scheme) || "compxiaodu".equals(scheme)) {
                       webHandlerData.setHandlerName(WebViewJsCallNaActionType.OPENURL);
                        JSONObject data = new JSONObject();
                        data.put("sdk_url", url);
                        webHandlerData.setData(data);
                        return webHandlerData;
                }else if ((!url.startsWith("https://")) && (!url.startsWith("http://")) && (!url.startsWith("content")) && (!url.startsWith("yy://"))) {
                    webHandlerData.setHandlerName(WebViewJsCallNaActionType.EXT_OPEN_INTENT);
                    webHandlerData.setData(url);
                    return webHandlerData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
