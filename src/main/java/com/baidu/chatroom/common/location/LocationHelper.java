package com.baidu.chatroom.common.location;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.chatroom.common.ContextUtil;

import java.util.logging.Logger;

/**
 * Asks the launcher's location provider (LocationContants) for where the device is. Without that
 * provider the answer has no city.
 */
public class LocationHelper {

    private static final Logger LOGGER = Logger.getLogger("LocationHelper");

    public static LocationInfo requestLocation() {
        LocationInfo info = new LocationInfo();
        Context context = ContextUtil.getInstance().getContext();
        if (context == null) {
            return info;
        }
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(LocationContants.LOCATION_URI),
                    LocationContants.LOCATION_INFO_METHOD, null, null);
            if (bundle != null) {
                info.city = bundle.getString(LocationContants.CITY_KEY);
                info.latitude = bundle.getDouble(LocationContants.LATITUDE_KEY);
                info.longitude = bundle.getDouble(LocationContants.LONGITUDE_KEY);
            }
        } catch (Exception e) {
            // No launcher location provider on this device.
            LOGGER.info("requestLocation: " + e);
        }
        return info;
    }

    public static class LocationInfo {
        private String city;
        private double latitude;
        private double longitude;

        public String getCity() {
            return city;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
