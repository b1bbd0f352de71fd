/*
 * Reads the active connection from Android system services and turns it into a NetworkState.
 * getNetState returns UNKNOWN when no network is active; otherwise resolveNetState branches on the
 * connection type. Ethernet and mobile take the first usable IPv4 address from getLocalIp, while
 * Wi-Fi reads the IP, SSID, frequency and gateway from WifiManager. Unrecognized types also fall
 * back to NetworkState.UNKNOWN.
 */
package com.obvovik.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.obvovik.jni.model.NetworkState;
import com.obvovik.log.Loggers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Logger;

class NetworkUtil {

    private static final Logger logger = Loggers.getLogger("NetworkUtil");

    static NetworkState getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return NetworkState.UNKNOWN;
        }
        return NetworkUtil.resolveNetState(context, info);
    }

    private static NetworkState resolveNetState(Context context, NetworkInfo info) {
        NetworkState state = null;

        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET: {
                String ip = getLocalIp();
                state = new NetworkState(NetworkState.NetworkType.ETHERNET, "", ip, 4);
                break;
            }
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX: {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();
                String ip = "";
                String ssid = "";
                String frequency = "";
                // getConnectionInfo may return null. In that case ip, ssid and frequency stay as
                // empty strings, but the gateway lookup below still runs.
                if (wifiInfo != null) {
                    ssid = NetworkUtil.formatSsid(wifiInfo.getSSID());
                    ip = NetworkUtil.formatIp(wifiInfo.getIpAddress());
                    // WifiInfo.getFrequency exists only from API 21, so older devices report an
                    // empty frequency.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frequency = String.valueOf(wifiInfo.getFrequency());
                    }
                }
                String gateway = "";
                DhcpInfo dhcpInfo = manager.getDhcpInfo();
                if (dhcpInfo != null) {
                    gateway = NetworkUtil.formatIp(dhcpInfo.gateway);
                }
                state = new NetworkState(NetworkState.NetworkType.WIFI, ip, ssid, gateway);
                state.mFrequency = frequency;
                break;
            }
            case ConnectivityManager.TYPE_MOBILE:
            // All four mobile types share one branch. The subtype from info.getSubtype is
            // classified by MobileNetworkClass.fromTelephonyType.
            case 3: // ConnectivityManager.TYPE_MOBILE_DUN
            case 4: // ConnectivityManager.TYPE_MOBILE_HIPRI
            case 5: { // ConnectivityManager.TYPE_MOBILE_SUPL
                String ip = getLocalIp();
                NetworkState.MobileNetworkClass type = NetworkState.MobileNetworkClass.fromTelephonyType(context, info.getSubtype());
                state = new NetworkState(NetworkState.NetworkType.MOBILE, ip, "", type);
                break;
            }

            // Any other type, such as Bluetooth or VPN, leaves state null, and it becomes UNKNOWN
            // below.
            default:
        }
        if (state == null) {
            state = NetworkState.UNKNOWN;
        }
        logger.info("get network state=" + state);
        return state;
    }

    /**
     * Scans the interfaces in enumeration order and returns the first IPv4 address that is not
     * loopback, link-local, wildcard or 0.0.0.0. It returns an empty string when nothing qualifies
     * or when the interfaces cannot be listed. The address found may belong to any interface that
     * is up, not necessarily the active network's.
     */
    private static String getLocalIp() {
        logger.info("Begin to get local host adderess.");
        Enumeration<NetworkInterface> allNetInterfaces = null;
        try {
            allNetInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (Exception ex) {
            logger.severe("IP ADDRESS ERROR:" + ex.toString());
        }
        if (allNetInterfaces == null) {
            return "";
        }
        while (allNetInterfaces.hasMoreElements()) {
            NetworkInterface netInterface = allNetInterfaces.nextElement();
            // If isUp throws, the exception is logged and the interface is still scanned rather
            // than skipped.
            try {
                if (!netInterface.isUp()) {
                    continue;
                }
            } catch (SocketException e) {
                logger.severe(Log.getStackTraceString(e));
            }
            Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                // instanceof already rejects null, so null and IPv6 entries are both passed over.
                if (address != null && address instanceof Inet4Address) {
                    if (!isLocalAddress(address) && !address.getHostAddress().equals("0.0.0.0")) {
                        return address.getHostAddress();
                    }

                }
            }
        }
        return "";
    }

    private static boolean isLocalAddress(InetAddress addr) {
        // Link-local covers 169.254.x.x, and any-local is the wildcard address.
        return addr.isLoopbackAddress() || addr.isLinkLocalAddress() || addr.isAnyLocalAddress();
    }

    /**
     * The first dotted group comes from the lowest byte. For example, 0x0101A8C0 gives
     * 192.168.1.1. Each byte is masked after the shift, so a negative int still yields four groups
     * in the range 0 to 255.
     */
    private static String formatIp(int i) {
        logger.info("formatIp: " + i);
        return    (i & 0xff) + "." +
                    (i >> 8 & 0xff) + "." +
                    (i >> 16 & 0xff) + "." +
                    (i >> 24 & 0xff);
    }

    /**
     * Null passes through as null, so the Wi-Fi branch can end up with a null ssid. Quotes are
     * removed only as a matching pair: "\"lab\"" becomes "lab", while a lone quote or an unquoted
     * name is returned unchanged.
     */
    private static String formatSsid(String ssid) {
        // Android下接口 GetConnectionInfo()->GetSSID 返回的ssid是带双引号的 需要去掉双引号
        String resolved = ssid;
        if (resolved == null) {
            return null;
        }
        int length = ssid.length();
        if (length > 1) {
            if (ssid.charAt(0) == '"' && ssid.charAt(length - 1) == '"') {
                resolved = ssid.substring(1, length - 1);
            }
        }
        return resolved;
    }
}
