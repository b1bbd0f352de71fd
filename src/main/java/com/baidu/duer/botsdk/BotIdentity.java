/*
 * Builds an identity from JSON. A missing packageName is logged and left null, while a missing
 * accessToken becomes an empty string through optString.
 */
package com.baidu.duer.botsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class BotIdentity {

    public final String packageName;
    public final String accessToken;

    BotIdentity(JSONObject jsonObject) {
        String packageName = null;

        try {
            packageName = jsonObject.getString("packageName");
        } catch (JSONException e) {
            Log.error(e);
        }

        this.packageName = packageName;
        this.accessToken = jsonObject.optString("accessToken");
    }
}
