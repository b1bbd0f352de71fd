/*
 * Contract for records serialized as positional JSON arrays with type and status codes.
 */
package com.baidu.crabsdk.core.model;

import org.json.JSONArray;
import org.json.JSONException;

public interface Record {
    JSONArray toJsonArray() throws JSONException;

    int getStatus();

    int getType();
}
