/*
 * Classifies the device's active network through the Android ConnectivityManager and reports it
 * either as a NetState value or as a short string code. getNetStatus reads the active
 * NetworkInfo's type and mobile subtype, netState turns that result into a string, and isWifi
 * compares the string with the Wi-Fi code, so the three form one chain. isNetworkConnected follows
 * a separate path through getActiveNetworkInfo, which guards against a null context or service,
 * and it tests isAvailable rather than isConnectedOrConnecting.
 */
package com.baidu.duer.chatroom.webview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    /**
     * 获取当前网络连接类型。
     */
    public static String netState(Context context){
        String result;
        NetState netStatus = getNetStatus(context);
        // Each NetState gets its own code: an LTE link gives NET_4G and returns "4_0", while Wi-Fi
        // returns "1_0". Any constant without its own case falls to the default and yields
        // "net_unknown".
        switch (netStatus) {
            case NET_NO:
                result = "net_no";
                break;
            case NET_WIFI:
                // isWifi compares against this exact text, so changing it here means changing
                // isWifi too.
                result = "1_0";
                break;
            case NET_2G:
                result = "2_0";
                break;
            case NET_3G:
                result = "3_0";
                break;
            case NET_4G:
                result = "4_0";
                break;
            case NET_UNKNOWN:
            default:
                result = "net_unknown";
                break;
        }
        return result;
    }

    /**
     * 网络类型枚举
     */
    public enum NetState {
        /** 无网络连接 */
        NET_NO,
        /** 2G网络 */
        NET_2G,
        /** 3G网络 */
        NET_3G,
        /** 4G网络 */
        NET_4G,
        /** WIFI网络 */
        NET_WIFI,
        NetState,
        /** 未知网络 */
        NET_UNKNOWN;
    }

    /**
     * 获取当前网络连接状态
     *
     * @param context 上下文语境
     * @return 网络连接状态
     */
    public static NetState getNetStatus(Context context) {
        // Starting at NET_NO means a missing or disconnected active network returns NET_NO without
        // entering any branch below.
        NetState netState = NetState.NET_NO;
        // Unlike getActiveNetworkInfo, this path calls the context and the manager with no null
        // checks, so callers must pass a non-null context.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting lets a link that is still being set up count as present.
        if (info != null && info.isConnectedOrConnecting()) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netState = NetState.NET_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is read only for mobile links and grouped by generation, so HSPAP,
                // for example, gives NET_3G and LTE gives NET_4G.
                int nSubType = info.getSubtype();
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netState = NetState.NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netState = NetState.NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netState = NetState.NET_4G;
                        break;
                    // Any mobile subtype not listed above is reported as NET_UNKNOWN rather than
                    // NET_NO.
                    default:
                        netState = NetState.NET_UNKNOWN;
                        break;
                }
            } else {
                // Connection types other than Wi-Fi and mobile, such as Ethernet, land here.
                netState = NetState.NET_UNKNOWN;
            }
        }
        return netState;
    }

    /**
     * 是否有网络连接
     *
     * @param context Context对象
     * @return 有连接true 无连接false
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null result from a null context or a missing service makes this return false.
        return info != null && info.isAvailable();
    }

    /**
     * 返回当前的网络连接信息
     *
     * @param context Context对象
     * @return NetworkInfo对象
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isWifi(Context context) {
        // Because this goes through the string code, it is true exactly when getNetStatus yields
        // NET_WIFI.
        return "1_0".equals(netState(context));
    }
}
