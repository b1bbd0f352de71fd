/*
 * Classifies the device's active network and reports it either as a NetState or as a short code
 * string. getNetStatus reads the active NetworkInfo from ConnectivityManager and sorts mobile
 * subtypes into 2G, 3G or 4G groups. netState maps that result to codes, and isWifi compares the
 * code with the Wi-Fi one. isNetworkConnected goes through getActiveNetworkInfo instead, which
 * tolerates a null context or missing service.
 */
package com.baidu.chatroom.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NetState, NET_UNKNOWN
    }


    public static  String netState(Context context) {
        NetState state = getNetStatus(context);
        String str_net = "net_unknown";
        // Codes: NET_NO gives net_no, 2G gives 2_0, 3G gives 3_0, 4G gives 4_0 and Wi-Fi gives
        // 1_0; NET_UNKNOWN and any other value keep net_unknown.
        switch (state) {
            case NET_NO:
                str_net = "net_no";;
                break;
            case NET_2G:
                str_net = "2_0";
                break;
            case NET_3G:
                str_net = "3_0";
                break;
            case NET_4G:
                str_net = "4_0";
                break;
            case NET_WIFI:
                str_net = "1_0";
                break;

        }
        return str_net;
    }


    // 网络状态
    public static NetState getNetStatus(Context context) {
        // Starts as NET_NO, so no active network, or one neither connected nor connecting, returns
        // NET_NO; context and its ConnectivityManager are not checked for null here.
        NetState stateCode = NetState.NET_NO;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            int nType = ni.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // E.g. a mobile subtype of LTE gives NET_4G, HSPA gives NET_3G, EDGE gives NET_2G,
                // and any subtype outside the listed cases gives NET_UNKNOWN.
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        stateCode = NetState.NET_2G;
                        break;
                    /**
                     *  3x
                     */
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        stateCode = NetState.NET_3G ;
                        break;
                    /**
                     * 4.x
                     */
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        stateCode = NetState.NET_4G;
                        break;
                    default: {
                        stateCode = NetState.NET_UNKNOWN;
                        break;
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                stateCode = NetState.NET_WIFI;
            } else {
                // Active networks that are neither mobile nor Wi-Fi, such as Ethernet, are
                // reported as NET_UNKNOWN.
                stateCode = NetState.NET_UNKNOWN;
            }
        }
        return stateCode;
    }

 /*
    * 获取网络判断是可用的的状态
    */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo netinfo = getActiveNetworkInfo(context);
        // Checks isAvailable rather than a connected state, and is false for a null context, a
        // missing service or no active network.
        return (netinfo != null) && (netinfo.isAvailable());
    }
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        } else {
            return connectivity.getActiveNetworkInfo();
        }
    }

    public static boolean isWifi(Context context) {

        // True only when getNetStatus returns NET_WIFI, since only that state maps to 1_0.
        return "1_0".equals(  NetWorkUtil.netState(context));
    }
}
