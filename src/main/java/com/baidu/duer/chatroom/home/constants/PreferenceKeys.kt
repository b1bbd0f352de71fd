/*
 * Holds the SharedPreferences key under which the geocoded city name is stored.
 */
package com.baidu.duer.chatroom.home.constants

object PreferenceKeys {
    // 定位的城市
    const val KEY_LOCATION_CITY = "key_location_city"
}
