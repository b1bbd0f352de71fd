/*
 * Finds the device's city and saves it to shared preferences. Once coarse and fine location
 * permission are granted, a GlobalScope coroutine reads a cached fix from the best enabled
 * provider, then from GPS, then from the passive provider, and reverse-geocodes it. The locality
 * is stored under KEY_LOCATION_CITY. The address string that getAddress returns is ignored on this
 * path, so the stored city is the only outcome. A denial or a missing fix leaves the stored value
 * unchanged.
 */
package com.baidu.duer.chatroom.home.utils

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.text.TextUtils
import com.baidu.duer.chatroom.core.permission.PermissionUtil
import com.baidu.duer.chatroom.core.permission.SuperPermissionCallback
import com.baidu.duer.chatroom.home.constants.PreferenceKeys
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.orhanobut.logger.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

object LocationUtils {

    const val TAG = "LocationUtils"

    /**
     * Returns at once; the city appears in preferences only after the asynchronous lookup
     * finishes.
     */
    fun requestLocation(context: Context) {

        PermissionUtil.checkAndRequestPermissions(
            context,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            object :
                SuperPermissionCallback(context) {
                override fun onGranted(permissions: Array<String>) {
                    super.onGranted(permissions)
                    // Launched without a dispatcher, so it runs on Dispatchers.Default, which
                    // keeps the blocking geocoder call off the caller's thread.
                    GlobalScope.launch {
                        getLocation(context)
                    }
                }

                override fun onDenied(
                    permissions: Array<String>,
                    fromPurposeDialog: Boolean
                ) {
                    super.onDenied(permissions, fromPurposeDialog)
                    Logger.t(TAG).d("LocationUtils onDenied")
                }
            })
    }

    private fun getLocation(ctx: Context) {
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //选择提供者的条件
        val criteria = Criteria()
        // 高精度
        criteria.accuracy = Criteria.ACCURACY_FINE
        // 允许产生费用
        criteria.isCostAllowed = true
        // 不要求速度
        criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT)
        // 不限制功耗
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT)
        // 不要求海拔
        criteria.isAltitudeRequired = false
        // enabledOnly is true, so a null name means no enabled provider matched. In that case
        // TextUtils.equals with null is false, and the GPS fallback below is tried.
        val providerName = locationManager.getBestProvider(criteria, true)
        var location: Location? = providerName?.let { locationManager.getLastKnownLocation(it) }
        // Falls back to GPS and then to passive, skipping GPS when it was already the chosen
        // provider or the device has none; only cached fixes are read, and no new fix is requested.
        if (location == null && !TextUtils.equals(LocationManager.GPS_PROVIDER, providerName)
            && locationManager.allProviders.contains(LocationManager.GPS_PROVIDER)) {
            Logger.t(TAG).d("getAddressprovider = GPS_PROVIDER")
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        }
        // This is the last resort; if it also has no cached fix, nothing is geocoded or saved.
        if (location == null) {
            Logger.t(TAG).d("getAddressprovider = PASSIVE_PROVIDER")
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        }
        if (location != null) {
            //查询该位置的信息
            getAddress(ctx, location)
            Logger.t(TAG).d("getAddressprovider=" + providerName)
        } else {
            Logger.t(TAG).d(
                "provider=" + providerName + " location is null"
            )
        }
    }

    /**
     * Returns an empty string for a null location or an empty geocoder result. If an exception is
     * thrown, it is logged and addressLine is returned as far as it was built.
     */
    fun getAddress(context: Context, location: Location?): String {
        var addressLine = ""
        var address: Address?
        try {
            if (location != null) {
                //获取地址信息，城市，街道等信息
                val geocoder = Geocoder(context, Locale.getDefault())
                val lst =
                    geocoder.getFromLocation(location.latitude, location.longitude, 1)
                if (lst != null) {
                    address = lst.getOrNull(0)
                    val countryName: String? = address?.countryName
                    val province: String? = address?.adminArea
                    val city: String? = address?.locality
                    // String concatenation turns a missing line into the text "null", e.g. "A" +
                    // null gives "Anull"; the replace before returning strips it.
                    addressLine = address?.getAddressLine(0) + address?.getAddressLine(1)
                    Logger.t(TAG).d(
                        "countryName=" + countryName +
                                "  province=" + province + " city=" + city +
                                " addressLine=" + addressLine
                    )
                    // Only a non-null locality overwrites the stored city, so a lookup without one
                    // keeps the previous value.
                    if (city != null) {
                        SharedPreferencesUtil.put(context, PreferenceKeys.KEY_LOCATION_CITY, city)
                    }
                }
            }
            return addressLine.replace("null", "")
        } catch (e: Exception) {
            Logger.t(TAG).d("Exception e=$e")
        }
        return addressLine
    }

}
