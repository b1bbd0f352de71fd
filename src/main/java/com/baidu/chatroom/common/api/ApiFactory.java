/*
 * Static helpers for network calls. create builds a service interface from the Retrofit instance
 * registered in RetrofitFactory. makeThread subscribes on the io scheduler and delivers on
 * Android's main thread. The makeRequestBody overloads wrap JSON text as an application/json body.
 */
package com.baidu.chatroom.common.api;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiFactory {

    private ApiFactory() {

    }

    public static <T> T create(Class<T> clazz) {
        // Throws if RetrofitFactory.setRetrofitForApi has not been called first.
        return RetrofitFactory.createRetrofitApi().create(clazz);
    }

    public static <T> Observable<T> makeThread(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static RequestBody makeRequestBody(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, so the body is then built from an object without that
        // key.
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return makeRequestBody(jsonObject);
    }

    public static RequestBody makeRequestBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
    }

    public static RequestBody makeRequestBody(String body) {
        return RequestBody.create(MediaType.parse("application/json"),
                body);
    }
}
