/*
 * Parses an intent from JSON into a name and an ordered list of name/value slots. Absent fields
 * become empty strings, and an absent slots array leaves the list empty.
 */
package com.baidu.duer.botsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BotIntent {

    public final List<Slot> slots = new ArrayList<>();

    public String name;

    BotIntent(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("slots");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // If an element is not a JSON object, getJSONObject throws. The exception is
                    // logged, and slots parsed before it are kept, so the list can be partial.
                    slots.add(new Slot(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Log.error(e);
        }
    }

    public static class Slot {
        public String name;

        public String value;

        Slot(JSONObject jsonObject) {
            this.name = jsonObject.optString("name");
            this.value = jsonObject.optString("value");
        }

        @Override
        public String toString() {
            return "Slot{" + "name='" + name + '\'' + ", value='" + value + '\'' + '}';
        }
    }
}
