/*
 * Describes a network connection as a serializable value: its type, address, SSID, signal, gateway
 * and, for mobile data, a generation class. All the overloaded constructors funnel into the
 * seven-argument one. toNetworkTypeCode then turns the state into a numeric code. The nested enums
 * parse a type name and map an Android TelephonyManager network type to a generation class,
 * checking the SIM operator for the 3G group. Equality and hashing cover only some of the fields.
 */
package com.obvovik.jni.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.Objects;

/**
 * 网络状态数据类
 */
public class NetworkState implements Serializable {

    /**
     * Shared instance for an unknown connection, built with empty IP and SSID and a null gateway;
     * isKnown returns false for it.
     */
    public static final NetworkState UNKNOWN = new NetworkState(NetworkType.UN_KNOWN, "", "", MobileNetworkClass.CLASS_UNKNOWN);

    public NetworkType mType = NetworkType.UN_KNOWN;
    /**
     * No constructor sets this, so it stays 0 unless a caller assigns it; toNetworkTypeCode falls
     * back to it.
     */
    public int mNetType = 0;
    public String mIpaddr = "";
    public String mssid = "";
    public int mSignalLevel = 0;
    /**
     * Defaults to an empty string, but every constructor overwrites it, so it is null whenever a
     * null gateway is passed.
     */
    public String mGateWay = "";

    public boolean hiddenAP = false;
    public MobileNetworkClass mobileNetworkClass = MobileNetworkClass.CLASS_UNKNOWN;
    /**
     * Not set by any constructor and not included in toString, equals or hashCode.
     */
    public String mFrequency = "";

    /**
     * Takes SSID before IP, whereas the four-argument overloads below take IP before SSID. The
     * gateway is null.
     */
    public NetworkState(NetworkType type, String ssid, String ipaddr, int signalLevel) {
        this(type, ssid, ipaddr, signalLevel, null, false, MobileNetworkClass.CLASS_UNKNOWN);
    }

    /**
     * IP comes before SSID here, and the call below reorders them for the full constructor. The
     * signal level is 0.
     */
    public NetworkState(NetworkType type, String ipaddr, String ssid, String gateway) {
        this(type, ssid, ipaddr, 0, gateway, false, MobileNetworkClass.CLASS_UNKNOWN);
    }

    public NetworkState(NetworkType type, String ipaddr, String ssid, MobileNetworkClass mobileNetworkClass) {
        this(type, ssid, ipaddr, 0, null, false, mobileNetworkClass);
    }

    public NetworkState(NetworkType type, String ssid, String ipaddr, int signalLevel, String gateway) {
        this(type, ssid, ipaddr, signalLevel, gateway, false, MobileNetworkClass.CLASS_UNKNOWN);
    }

    public NetworkState(NetworkType type, String ssid, String ipaddr,
                        int signalLevel, String gateway, boolean hidden) {
        this(type, ssid, ipaddr, signalLevel, gateway, hidden, MobileNetworkClass.CLASS_UNKNOWN);
    }

    public NetworkState(NetworkType type, String ssid, String ipaddr,
                        int signalLevel, String gateway, boolean hidden,
                        MobileNetworkClass mobileNetworkClass) {
        mType = type;
        mssid = ssid;
        mIpaddr = ipaddr;
        mSignalLevel = signalLevel;
        mGateWay = gateway;
        hiddenAP = hidden;
        this.mobileNetworkClass = mobileNetworkClass;
    }

    /**
     * WIFI gives 1 and ETHERNET gives 3. MOBILE gives 4, 2, 7 or 5 for CLASS_2G, CLASS_3G,
     * CLASS_3G_CHINA_MOBILE and CLASS_4G. Anything else, such as MOBILE with CLASS_UNKNOWN or an
     * UN_KNOWN type, returns mNetType, which is 0 unless it was assigned.
     */
    public int toNetworkTypeCode() {
        if (mType == NetworkType.WIFI) {
            return 1;
        } else if (mType == NetworkType.MOBILE) {
            if (mobileNetworkClass == MobileNetworkClass.CLASS_3G) {
                return 2;
            } else if (mobileNetworkClass == MobileNetworkClass.CLASS_2G) {
                return 4;
            } else if (mobileNetworkClass == MobileNetworkClass.CLASS_4G) {
                return 5;
            } else if (mobileNetworkClass == MobileNetworkClass.CLASS_3G_CHINA_MOBILE) {
                return 7;
            }
        } else if (mType == NetworkType.ETHERNET) {
            return 3;
        }
        return mNetType;
    }

    public boolean isKnown() {
        return mType != NetworkType.UN_KNOWN;
    }

    public enum NetworkType {
        UN_KNOWN,
        WIFI,
        MOBILE,
        ETHERNET;

        /**
         * Matches case-insensitively: null or empty gives UN_KNOWN, "wifi" gives WIFI and "Mobile"
         * gives MOBILE. Every other string, for example "LTE", falls through to ETHERNET.
         */
        public static NetworkType parse(String value) {
            if (value == null || value.equals("")) {
                return UN_KNOWN;
            }
            if (value.equalsIgnoreCase("WIFI")) {
                return WIFI;
            }
            if (value.equalsIgnoreCase("MOBILE")) {
                return MOBILE;
            }
            return ETHERNET;
        }
    }

    public enum MobileNetworkClass {
        CLASS_UNKNOWN,
        CLASS_2G,
        CLASS_3G,
        CLASS_3G_CHINA_MOBILE,
        CLASS_4G;

        /**
         * Groups TelephonyManager network type codes into generation classes. The context is
         * consulted only for the 3G group, where the SIM check can turn a code such as 8 into
         * CLASS_3G_CHINA_MOBILE instead of CLASS_3G. A code of 0, or any code not listed, yields
         * CLASS_UNKNOWN.
         */
        public static MobileNetworkClass fromTelephonyType(Context context, int telephonyType) {
            switch (telephonyType) {
                case TelephonyManager.NETWORK_TYPE_GPRS: // 1
                case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                case 4: // NETWORK_TYPE_CDMA
                case 7: // NETWORK_TYPE_1xRTT
                case 11: // NETWORK_TYPE_IDEN
                    return CLASS_2G;

                case TelephonyManager.NETWORK_TYPE_UMTS: // 3
                case 5: //NETWORK_TYPE_EVDO_0
                case 6: //NETWORK_TYPE_EVDO_A
                case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
                case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
                case TelephonyManager.NETWORK_TYPE_HSPA: // 10
                case 12: //NETWORK_TYPE_EVDO_B
                case 14: //NETWORK_TYPE_EHRPD
                case 15: //NETWORK_TYPE_HSPAP
                case 17: //NETWORK_TYPE_TD_SCDMA
                    if (isChinaMobileSim(context)) {
                        return CLASS_3G_CHINA_MOBILE;
                    }
                    return CLASS_3G;

                case TelephonyManager.NETWORK_TYPE_LTE: // 13
                    return CLASS_4G;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 0
                default:
                    return CLASS_UNKNOWN;
            }
        }

        /**
         * Returns true only when the telephony service is a TelephonyManager and its trimmed SIM
         * operator code equals one of the three listed values; otherwise it returns false.
         */
        private static boolean isChinaMobileSim(Context context) {
            Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (systemService instanceof TelephonyManager) {
                TelephonyManager telephonyManager = (TelephonyManager) systemService;
                //其中46000中国移动、46002中国移动、46007中国移动
                return telephonyManager.getSimOperator().trim().equals("46000") ||
                        telephonyManager.getSimOperator().trim().equals("46002") ||
                        telephonyManager.getSimOperator().trim().equals("46007");
            }
            return false;
        }
    }

    @Override
    public String toString() {
        return "NetworkState{" +
                "mType=" + mType +
                ", mIpaddr='" + mIpaddr + '\'' +
                ", mssid='" + mssid + '\'' +
                ", mSignalLevel=" + mSignalLevel +
                ", mGateWay='" + mGateWay + '\'' +
                ", hiddenAP=" + hiddenAP +
                ", mobileNetworkClass=" + mobileNetworkClass +
                '}';
    }

    /**
     * Compares only type, numeric code, IP, SSID and gateway, so states that differ only in signal
     * level, hidden flag, mobile class or frequency are equal. The exact-class check keeps
     * subclass instances unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NetworkState.class != obj.getClass()) {
            return false;
        }
        NetworkState that = (NetworkState) obj;
        return mNetType == that.mNetType &&
                mType == that.mType &&
                Objects.equals(mIpaddr, that.mIpaddr) &&
                Objects.equals(mssid, that.mssid) &&
                Objects.equals(mGateWay, that.mGateWay);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mType, mNetType, mIpaddr, mssid, mGateWay);
    }
}
