/*
 * Builds one analytics record per call and POSTs it as JSON without blocking the caller.
 * statChatRoomEvent and the JsonObject overload of statEvent add the shared user, mode and source
 * values to the event's properties and flatten them to a string. The string overload then wraps
 * that text in a CESContentModel, CESDataModel and CESStatModel chain, serializes it with Gson and
 * enqueues it on one shared OkHttpClient. The static setters change state that every later event
 * reads, so they must run before the events they should tag.
 */
package com.baidu.chatroom.common.ces;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.common.ces.model.CESContentModel;
import com.baidu.chatroom.common.ces.model.CESDataModel;
import com.baidu.chatroom.common.ces.model.CESMetaDataModel;
import com.baidu.chatroom.common.ces.model.CESStatModel;
import com.baidu.chatroom.common.ces.model.JsonRequstBody;
import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.chatroom.common.utils.NetWorkUtil;
import com.baidu.chatroom.common.utils.VersionUtil;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CESStatUtil {
    /**
     * java.util.logging is used instead of the Android log; every setter call, each built payload
     * and each callback outcome is logged at info level.
     */
    private static Logger LOGGER = Logger.getLogger("CESStatUtil");

    /**
     * Created lazily by getHttpClient and then reused for every request; code here never shuts it
     * down.
     */
    private static OkHttpClient mHttpClient;

    /**
     * Zero means no profile id is known, and statEvent then leaves userProfileId out of the
     * properties.
     */
    private static long mUserProfileId = 0L;

    /**
     * Zero, the default, and any negative value keep mode out of the properties.
     */
    private static int mode = 0;
    /**
     * Default source tag. setSourceId never accepts an empty value, so this field always holds a
     * non-empty string.
     */
    private static String sourceId = "query";
    /**
     * Copied into every CESContentModel, where it replaces that model's own default business_from
     * value.
     */
    private static String businessFrom = "chatroom";

    /**
     * Logs only when the id actually changes, so a repeated call with the same uid stays quiet.
     */
    public static void setUserProfileId(long uid) {
        if (mUserProfileId != uid){
            LOGGER.info("setUserProfileId >>> " + uid);
            mUserProfileId = uid;
        }
    }

    /**
     * Unlike the other setters, this takes any value, including zero, which turns the mode
     * property off for later events.
     */
    public static void setMode(int mode) {
        LOGGER.info("setMode >>> " + mode);
        CESStatUtil.mode = mode;
    }

    /**
     * The value is logged before the check, so a rejected null or empty id still appears in the
     * log while the old value stays in place.
     */
    public static void setSourceId(String sourceId) {
        LOGGER.info("setSourceId >>> " + sourceId);
        if (!TextUtils.isEmpty(sourceId)) {
            CESStatUtil.sourceId = sourceId;
        }
    }

    /**
     * Null or empty input is ignored, so the previous value, initially "chatroom", stays in force.
     */
    public static void setBusinessFrom(String businessFrom) {
        LOGGER.info("setBusinessFrom >>> " + businessFrom);
        if (!TextUtils.isEmpty(businessFrom)) {
            CESStatUtil.businessFrom = businessFrom;
        }
    }

    /**
     * Fixes the record type at 5231 and the event type at "click". For example,
     * statChatRoomEvent("chatroom_enter_square", null) with user id 42 and mode 0 sends the
     * description {"userProfileId":42,"sourceId":"query"}.
     */
    public static void statChatRoomEvent(String eventPage, JsonObject jsonObject) {
        statEvent(5231, "click", eventPage, jsonObject);
    }

    /**
     * The caller's JsonObject is changed in place, so a reused object keeps the added properties,
     * and addProperty overwrites any same-named key the caller set.
     */
    public static void statEvent(int type, String eventType, String eventPage, JsonObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        if (mUserProfileId > 0L) {
            jsonObject.addProperty("userProfileId", mUserProfileId);
        }
        if (mode  > 0) {
            jsonObject.addProperty("mode", mode);
        }
        if (!TextUtils.isEmpty(sourceId)) {
            jsonObject.addProperty("sourceId", sourceId);
        }
        // Gson renders the object as compact JSON in insertion order; that text becomes the
        // description field, stored as an escaped string inside the final payload.
        statEvent(type, eventType, eventPage, jsonObject.toString());
    }

    /**
     * Returns at once. Delivery happens on OkHttp's dispatcher threads, and the outcome is only
     * logged, with no retry and no report back to the caller.
     */
    public static void statEvent(int type, String eventType, String eventPage, String description) {
        String statModelJson = getStatModelJson(type, eventType, eventPage, description);
        JsonRequstBody body = new JsonRequstBody(statModelJson);

        // The path is appended straight to getServer() with no separator added, so the server
        // value must already end where "saiya/log" can follow.
        Request request = new Request.Builder()
                .url(ChatRoomConstants.getServer() + "saiya/log")
                .post(body)
                .build();
        // enqueue runs the callback on a background thread, and that thread may finish before or
        // after the log line below.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOGGER.info("statEvent >>> onFailure: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LOGGER.info("statEvent >>> onResponse: " + response.toString());
                // Closing the response releases its connection back to the shared client's pool;
                // the body is never read.
                response.close();
            }
        });
        LOGGER.info("statEvent >>> statModelJson: " + statModelJson);
    }

    /**
     * Assembles one payload holding exactly one data entry and serializes it with a new Gson
     * instance each time.
     */
    private static String getStatModelJson(int type, String eventType, String eventPage, String description) {
        CESContentModel dataContent = new CESContentModel();
        dataContent.setBusinessFrom(businessFrom);
        dataContent.setEventPage(eventPage);
        dataContent.setEventType(eventType);
        dataContent.setDescription(description);
        // A single reading feeds the create, upload, max and min times and the entry timestamp, so
        // all five values are equal for a one-event batch.
        long timestamp = System.currentTimeMillis();

        CESMetaDataModel metaData = new CESMetaDataModel();
        metaData.setCreateTime(timestamp);
        metaData.setUploadTime(timestamp);
        metaData.setMaxTime(timestamp);
        metaData.setMinTime(timestamp);
        CESDataModel dataModel = new CESDataModel();
        dataModel.setContent(dataContent);
        dataModel.setType(type);
        dataModel.setTimestamp(timestamp);
        // Needs ContextUtil to hold a context already, because the network state and the app
        // version are both read from it.
        Context context = ContextUtil.getInstance().getContext();
        dataModel.setNetType(NetWorkUtil.netState(context));
        List<CESDataModel> data = new ArrayList<>();
        data.add(dataModel);
        CESStatModel statModel = new CESStatModel();
        statModel.setData(data);
        statModel.setMetaData(metaData);
        statModel.setAppVersion(VersionUtil.getVersionName(context));
        // Debug is written as 0 on every call, the same value as the model's default.
        statModel.setDebug(0);
        statModel.setDeviceId(DeviceInfoUtil.getSerialNumber());
        // The brand is a fixed literal, not a value read from Build.
        statModel.setDeviceBrand("Example Inc");
        // Null model or release strings become empty strings, so these two JSON fields always hold
        // strings.
        statModel.setDeviceModel(Build.MODEL != null? Build.MODEL : "");
        statModel.setOperationSystemVersion(Build.VERSION.RELEASE != null? Build.VERSION.RELEASE : "");
        statModel.setClientId(DeviceInfoUtil.getUserInfo("device_client_id"));
        return new Gson().toJson(statModel);
    }


    /**
     * Synchronized so that two threads making their first call at the same time cannot each create
     * a separate client.
     */
    private synchronized static OkHttpClient getHttpClient() {
        if(mHttpClient == null){
            mHttpClient = new OkHttpClient();
        }
        return mHttpClient;
    }
}
