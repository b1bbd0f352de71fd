package com.baidu.duer.chatroom.webview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * native 与页面之间的一条桥消息, 字段与 assets/WebViewJavascriptBridge.js 中的一致。
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private Object responseData;
    private Object data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /** 消息的 JSON 文本, 可直接作为 js 对象字面量嵌入脚本。 */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            // putOpt 只在数字为 NaN/无穷时抛出, 这样的字段丢弃
        }
        return json.toString();
    }

    /** 页面 _fetchQueue 交回的消息队列(JSONArray 或其文本)转成消息列表。 */
    public static List<Message> toArrayList(Object queue) throws JSONException {
        List<Message> list = new ArrayList<>();
        if (queue instanceof String) {
            queue = new JSONTokener((String) queue).nextValue();
        }
        if (!(queue instanceof JSONArray)) {
            return list;
        }
        JSONArray array = (JSONArray) queue;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Message m = new Message();
            m.setCallbackId(json.has(CALLBACK_ID) ? json.optString(CALLBACK_ID) : null);
            m.setResponseId(json.has(RESPONSE_ID) ? json.optString(RESPONSE_ID) : null);
            m.setHandlerName(json.has(HANDLER_NAME) ? json.optString(HANDLER_NAME) : null);
            m.setData(json.isNull(DATA) ? null : json.opt(DATA));
            m.setResponseData(json.isNull(RESPONSE_DATA) ? null : json.opt(RESPONSE_DATA));
            list.add(m);
        }
        return list;
    }
}
