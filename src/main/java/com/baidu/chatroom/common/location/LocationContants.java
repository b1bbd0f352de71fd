/*
 * Constants for calling a location content provider: its URI, the call method name, and the city,
 * latitude and longitude keys.
 */
package com.baidu.chatroom.common.location;

public class LocationContants {

    public static String LOCATION_URI = "content://com.baidu.launcher.LOCATION_PROVIDER";

    public static String CITY_KEY = "city";
    public static String LATITUDE_KEY = "latitude";
    public static String LONGITUDE_KEY = "longitude";

    public static String LOCATION_INFO_METHOD = "locationInfo";

}
