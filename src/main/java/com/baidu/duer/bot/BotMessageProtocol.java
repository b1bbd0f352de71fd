/*
 * Holds the shared vocabulary for messages between a bot app and the host service. It covers the
 * action and service class to bind to, bundle and JSON key names, integer message codes,
 * navigation and dialog-status codes, and the capacity enums. SpecialAPPs maps package names that
 * carry a container prefix to the container app that hosts them, and extracts the bot id that
 * follows the prefix. All values are matched by equality, so a changed value no longer matches a
 * peer still using the old one.
 */
package com.baidu.duer.bot;

public class BotMessageProtocol {

    public static final String ACTION_BOT_SERVICE = "com.baidu.duer.bot.communication";
    public static final String NAME_BOT_SERVICE = "com.baidu.duer.botmasersdk.BotMasterService";
    public static final String H5_CONTAINER = "com.baidu.duershow.h5container";
    /**
     * Each *_PKGNAME_PREFIX pairs with the *_CONTAINER beside it. SpecialAPPs cuts the bot id at
     * the prefix lengths 3, 6, 9 and 10, so changing a prefix also needs the matching substring
     * offset changed.
     */
    public static final String H5_APP_PKGNAME_PREFIX = "H5.";
    public static final String AI_APP_CONTAINER = "com.baidu.duershow.swan";
    public static final String AI_APP_PKGNAME_PREFIX = "aiapp.";
    public static final String CLOUD_APP_CONTAINER = "com.baidu.duer.cloudapp";
    public static final String CLOUD_APP_PKGNAME_PREFIX = "cloudapp.";
    public static final String WEIXIN_APPLET_CONTAINER = "com.baidu.duershow.wxapplet";
    public static final String WEIXIN_APPLET_PKGNAME_PREFIX = "weixinapp.";
    public static final String URL_UNKNOWN_UTTERANCE = "http://sdk.bot.dueros.ai?action=unknown_utterance";
    public static final String BABY_INFO_INTENT_NAME = "com.baidu.duer.babyInfoUpdate";
    /**
     * Several keys share one string: KEY_NAME and KEY_HEADER_NAME are both name, KEY_URL and
     * KEY_CLICK_LINK_URL are both url, and KEY_NAV_EVENT and KEY_EVENT are both event. Two of a
     * pair put into one map or bundle overwrite each other.
     */
    public static final String KEY_FULL_DIRECTIVE = "directive";
    public static final String KEY_NAME = "name";
    public static final String KEY_PRIVATE_EVENT = "private_event";
    public static final String KEY_PRIVATE_EVENT_WITH_CLIENT_CONTEXT = "key_private_event_with_client_context";
    public static final String KEY_ANALYTICS_DATA = "analyticsData";
    public static final String GESTURE_EVENT_INTENT_NAME = "com.baidu.duer.gestureEvent";
    public static final String DUER_CAMERA_STATE_CHANGED_INTENT_NAME = "com.baidu.duer.cameraStateChanged";
    public static final String KEY_URL = "url";
    public static final String KEY_SPEAK_TEXT = "text";
    public static final String KEY_LISTEN_AFTER_SPEAK = "listenAfterSpeak";
    public static final String KEY_QUERY = "query";
    public static final String KEY_WITH_URL = "with_url";
    public static final String KEY_WITH_CALLBACK = "with_callback";
    public static final String KEY_IS_RESUME = "isResume";
    public static final String KEY_BOTID = "botid";
    public static final String KEY_ACCESSTOKEN = "accesstoken";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";
    public static final String KEY_WHITE_LIST_APK = "whiteListAPK";
    public static final String KEY_SOURCE_APPLICATION_PACKAGE_NAME = "sourceAppPackageName";
    public static final String KEY_BOT_PACKAGE_NAME = "bot_package_name";
    public static final String KEY_APK_SIGNATURE_MD5 = "apkSignatureMD5";
    public static final String KEY_BOT_SDK_VERSION = "bot_sdk_version";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CUSTOM_DATA = "customData";
    public static final String KEY_HEADER = "header";
    public static final String KEY_NAMESPACE = "namespace";
    public static final String KEY_HEADER_NAME = "name";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_DIALOG_STATUS = "key_dialog_status";
    //----token验证字段----
    public static final String KEY_VERIFY_RANDOM1 = "random1";
    public static final String KEY_VERIFY_RANDOM2 = "random2";
    public static final String KEY_VERIFY_SIGNATURE1 = "signature1";
    public static final String KEY_VERIFY_SIGNATURE2 = "signature2";
    public static final String KEY_VERIFY_SIGNATURE = "signature";
    public static final String KEY_VERIFY_BOT_ID = "botId";
    public static final String KEY_TRIGGER_DUEROS_CAPACITY_NAME = "key_trigger_dueros_capacity_name";
    public static final String KEY_TRIGGER_DUEROS_CAPACITY_PARAMS = "key_trigger_dueros_capacity_params";
    public static final String KEY_NAV_EVENT = "event";
    public static final String KEY_EVENT = "event";
    public static final String KEY_EVENT_LINKCLICKED = "LinkClicked";
    public static final String KEY_CLICK_LINK_URL = "url";
    public static final String KEY_LINKCLICKED_INITIATOR = "initiator";
    public static final String KEY_CLICK_LINK_PARAMS = "key_click_link_params";


    /**
     * BotSdk.triggerDuerOSCapacity passes one of these; for AI_DUER_SHOW_REQUEST_ENABLE_CAMERA
     * only, it replaces the caller's params with JSON keyed by DUEROS_CAPACITY_KEY_APP_NAME.
     */
    public enum DuerOSCapacity {
        AI_DUER_SHOW_INTERRPT_TTS, AI_DUER_SHOW_REQUEST_BABY_INFO, AI_DUER_SHOW_DISABLE_WAKEUP,
        AI_DUER_SHOW_ENABLE_WAKEUP, AI_DUER_SHOW_OPEN_GESTURE_DETECT,
        AI_DUER_SHOW_GET_CAMERA_STATE, AI_DUER_SHOW_REQUEST_ENABLE_CAMERA
    }

    public enum DuerOSCapacityState {
        ENABLED, DISABLED
    }

    /**
     * Key under which BotSdk puts the app name from ApplicationUtil.getAppName when requesting the
     * camera, giving for example {"appName":"Demo"}.
     */
    public static final String DUEROS_CAPACITY_KEY_APP_NAME = "appName";

    /**
     * Message codes form three bands: 1 and 2, then 257 to 267, then 513 to 522, with 258, 265 and
     * 266 unassigned. Codes must stay distinct for a switch over them to tell messages apart.
     */
    public static final int VERIFY = 1;
    public static final int VERIFY_FINISH = 2;
    public static final int UPDATE_UI_CONTEXT = 257;
    public static final int REQUEST_LISTEN = 259;
    public static final int REQUEST_SPEAK = 260;
    public static final int REQUEST_SPEAK_NO_TTS = 261;
    public static final int REQUEST_CLIENT_CONTEXT = 262;
    public static final int EMIT_EVENT = 263;
    public static final int HANDLE_ANALYTICS_DATA = 264;
    public static final int TRIGGER_DUEROS_CAPACITY = 267;

    public static final int HANDLE_INTENT = 513;
    public static final int CLICK_LINK = 514;
    public static final int HANDLE_SCREEN_NAVIGATOR_EVENT = 515;
    public static final int CLOSE_REQUESTED = 516;
    public static final int HANDLE_DIALOG_STATUS = 517;
    public static final int HANDLE_MESSAGE = 518;
    public static final int NOTIFY_LINK_ACCOUNT_STATUS = 519;
    public static final int NOTIFY_CHARGE_STATUS = 520;
    public static final int NOTIFY_WEAKUP_ENABLED_STATUS = 521;
    public static final int NOTIFY_BUY_STATUS = 522;

    /**
     * Same names and values as the NAV_ constants in IBotMessageListener; keep the two sets in
     * step when editing either.
     */
    public static final int NAV_SCROLL_LEFT = 1;
    public static final int NAV_SCROLL_RIGHT = 2;
    public static final int NAV_SCROLL_UP = 3;
    public static final int NAV_SCROLL_DOWN = 4;
    public static final int NAV_NEXT_PAGE = 5;
    public static final int NAV_PREVIOUS_PAGE = 6;
    public static final int NAV_GO_BACK = 7;
    public static final int NAV_GO_HOMEPAGE = 8;

    /**
     * 语音交互的当前的状态：
     * <ul>
     * <li>{@link #DIALOG_STATUS_IDLE} 空闲状态，即机器人等待开启语音交互的状态
     * <li>{@link #DIALOG_STATUS_LISTENING} 监听状态，即麦克风打开，进入识别用户语音输入的状态
     * <li>{@link #DIALOG_STATUS_THINKING} 思考状态，即机器人解析理解并请求用户输入指令的响应的状态
     * <li>{@link #DIALOG_STATUS_SPEAKING} 朗读状态，即机器人以合成语音形式将回复内容播报出来的状态
     * </ul>
     */
    public static final int DIALOG_STATUS_IDLE = 1;
    /**
     * These statuses start at 1, while the ordinals of IDialogStateListener.DialogState start at 0
     * for IDLE, so converting needs an explicit mapping rather than ordinal().
     */
    public static final int DIALOG_STATUS_LISTENING = 2;
    public static final int DIALOG_STATUS_THINKING = 3;
    public static final int DIALOG_STATUS_SPEAKING = 4;

    /**
     * 特殊APP的工具类
     */
    public static class SpecialAPPs {
        /**
         * 根据包名,获取当前APP的真实包名(主要处理H5.、aiapp.等场景)
         */
        public static String getRealPackageName(String currentApp) {
            // A null argument yields null instead of throwing.
            if (currentApp == null) {
                return null;
            }
            // No prefix begins with another, so at most one branch matches. For example, H5.12345
            // yields H5_CONTAINER, while com.example.app falls through and is returned unchanged.
            if (currentApp.startsWith(H5_APP_PKGNAME_PREFIX)) {
                return H5_CONTAINER;
            } else if (currentApp.startsWith(AI_APP_PKGNAME_PREFIX)) {
                return AI_APP_CONTAINER;
            } else if (currentApp.startsWith(CLOUD_APP_PKGNAME_PREFIX)){
                return CLOUD_APP_CONTAINER;
            } else if (currentApp.startsWith(WEIXIN_APPLET_PKGNAME_PREFIX)) {
                return WEIXIN_APPLET_CONTAINER;
            }
            //说明是原生APP包名
            return currentApp;
        }

        /**
         * 从包名获取botid，主要处理H5.、aiapp.等场景
         */
        public static String getBotIdFromPackageName(String appPackageName) {
            // Unlike getRealPackageName, a name without a container prefix yields null here, as
            // does a null argument.
            if (appPackageName == null) {
                return null;
            }
            String botId = null;
            // Each offset equals the length of the prefix just tested, so only the text after it
            // remains. aiapp.9876 gives 9876, and weixinapp. alone gives an empty string, not
            // null.
            if (appPackageName.startsWith(H5_APP_PKGNAME_PREFIX)) {
                botId = appPackageName.substring(3);
            } else if (appPackageName.startsWith(AI_APP_PKGNAME_PREFIX)) {
                botId = appPackageName.substring(6);
            } else if (appPackageName.startsWith(CLOUD_APP_PKGNAME_PREFIX)) {
                botId = appPackageName.substring(9);
            } else if (appPackageName.startsWith(WEIXIN_APPLET_PKGNAME_PREFIX)) {
                botId = appPackageName.substring(10);
            }
            return botId;
        }
    }
}
