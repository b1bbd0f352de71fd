/*
 * Builds the UI description this client sends to the host as JSON: a flag for general utterances,
 * a list of hyper utterances and a map of custom data. Each `HyperUtterance` copies its input and
 * trims it to fixed limits when constructed. `addHyperUtterance` then caps the list at 100
 * entries, and `toString` renders everything into one JSON object.
 */
package com.baidu.duer.botsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiContextPayload {

    /**
     * @param url        url
     * @param utterances can be null
     * @param type       can be null
     * @param params     can be null
     */
    public void addHyperUtterance(String url, List<String> utterances,
                                  String type, HashMap<String, String> params) {
        // Past the cap, the new entry is dropped with an error log and no exception.
        if (hyperUtterances.size() >= MAX_HYPER_UTTERANCES) {
            Log.error(hyperUtterances);
            return;
        }
        if (utterances == null) {
            // A null list is replaced by an empty one, so the entry is then valid only if `type`
            // is non-empty.
            utterances = new ArrayList<>();
        }
        HyperUtterance hyperUtterance = new HyperUtterance(url, utterances, type, params);
        hyperUtterances.add(hyperUtterance);
    }

    /**
     * Checks only the cap; the entry was already sanitized by its own constructor.
     */
    public void addHyperUtterance(HyperUtterance hyperUtterance) {
        if (hyperUtterances.size() >= MAX_HYPER_UTTERANCES) {
            Log.error(hyperUtterances);
            return;
        }
        hyperUtterances.add(hyperUtterance);
    }


    @Override
    public String toString() {
        // The array is attached before it is filled; this works because the object holds a
        // reference to the array. A `JSONException` only logs, and whatever was built so far is
        // still returned.
        JSONObject object = new JSONObject();
        try {
            object.put(UICONTEXT_KEY_ENABLE_GENERAL_UTTERANCES, enableGeneralUtterances);
            JSONArray array = new JSONArray();
            object.put(UICONTEXT_KEY_HYPER_UTTERANCES, array);
            for (HyperUtterance hyperUtterance : hyperUtterances) {
                array.put(hyperUtterance.toJson());
            }
            JSONObject customDataObject = new JSONObject();
            for (String key : customData.keySet()) {
                customDataObject.put(key, customData.get(key));
            }
            object.put(UICONTEXT_KEY_CUSTOM_DATA, customDataObject);
        } catch (JSONException e) {
            Log.error(e);
        }
        return object.toString();
    }

    public void setEnableGeneralUtterances(boolean enableGeneralUtterances) {
        this.enableGeneralUtterances = enableGeneralUtterances;
    }

    static class HyperUtterance {
        String url;
        List<String> utterances = new ArrayList<>();
        String type;
        HashMap<String, String> params;

        HyperUtterance(String url, List<String> utterances,
                       String type, HashMap<String, String> params) {
            this.url = url;
            // Copies the elements, so later trimming never changes the caller's list.
            this.utterances.addAll(utterances);
            this.type = type;
            // A null map becomes an empty one, so `toJson` can iterate without a null check.
            this.params = params != null ? params : new LinkedHashMap<String, String>();

            sanitizeUtterances();
        }

        /**
         * Throws when both `type` and the list are empty. Otherwise it keeps at most 10 entries,
         * cuts each to 16 characters and drops empty ones. For example, 12 entries become the
         * first 10, and a 20-character entry keeps its first 16 characters.
         */
        private void sanitizeUtterances() {
            if (TextUtils.isEmpty(type) && utterances.isEmpty()) {
                throw new IllegalArgumentException("type or utterances can not both null.");
            }
            if (utterances.size() > MAX_UTTERANCES_COUNT) {
                utterances = utterances.subList(0, MAX_UTTERANCES_COUNT);
                Log.warn("utterances count must <= " + MAX_UTTERANCES_COUNT + ".");
            }
            List<String> newUtterances = new ArrayList<>();
            for (int i = 0; i < utterances.size(); i++) {
                String utterance = utterances.get(i);
                if (utterance.length() > MAX_UTTERANCE_LENGTH) {
                    utterance = utterance.substring(0, MAX_UTTERANCE_LENGTH);
                    Log.warn("utterance length must <= " + MAX_UTTERANCE_LENGTH + "." +
                            "-------------------------------");
                }
                if (TextUtils.isEmpty(utterance)) {
                    Log.warn("utterance can not be null." +
                            "---------------------------------");
                } else {
                    newUtterances.add(utterance);
                }
            }
            utterances.clear();
            utterances.addAll(newUtterances);
        }

        /**
         * `JSONObject.put` with a null value removes the key, so a null `url` or `type` is simply
         * absent from the output.
         */
        JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put(HYPER_KEY_URL, url);
                JSONArray array = new JSONArray();
                for (String utterance : utterances) {
                    array.put(utterance);
                }
                object.put(HYPER_KEY_UTTERANCES, array);
                object.put(HYPER_KEY_TYPE, type);
                JSONObject paramsObject = new JSONObject();
                for (String key : params.keySet()) {
                    paramsObject.put(key, params.get(key));
                }
                object.put(HYPER_KEY_PARAMS, paramsObject);
            } catch (JSONException e) {
                Log.error(e);
            }
            return object;
        }
    }

    /**
     * Limits enforced by `addHyperUtterance` (100 entries) and by `sanitizeUtterances` (10
     * utterances, 16 characters each).
     */
    private static final int MAX_HYPER_UTTERANCES = 100;
    private static final int MAX_UTTERANCES_COUNT = 10;
    private static final int MAX_UTTERANCE_LENGTH = 16;

    private static final String UICONTEXT_KEY_ENABLE_GENERAL_UTTERANCES = "enableGeneralUtterances";
    private static final String UICONTEXT_KEY_HYPER_UTTERANCES = "hyperUtterances";
    private static final String UICONTEXT_KEY_CUSTOM_DATA = "customData";

    private static final String HYPER_KEY_URL = "url";
    private static final String HYPER_KEY_UTTERANCES = "utterances";
    private static final String HYPER_KEY_TYPE = "type";
    private static final String HYPER_KEY_PARAMS = "params";

    // 开启通用话术的识别
    private boolean enableGeneralUtterances = true;

    /**
     * Insertion order is kept, and `toString` emits the entries in that order.
     */
    private final List<HyperUtterance> hyperUtterances = new ArrayList<>();

    // 自定义键值对
    private Map<String, String> customData = new LinkedHashMap<>();
}
