/*
 * Holds one app-wide Retrofit instance. setRetrofitForApi must run before createRetrofitApi, which
 * otherwise throws; both methods synchronize on the class.
 */
package com.baidu.chatroom.common.api;

import java.util.logging.Logger;

import retrofit2.Retrofit;

public class RetrofitFactory {

    private static final Logger LOGGER = Logger.getLogger("RetrofitFactory");
    private static Retrofit retrofitForApi = null;

    public synchronized static void setRetrofitForApi(Retrofit retrofit) {
        RetrofitFactory.retrofitForApi = retrofit;
    }

    public synchronized static Retrofit createRetrofitApi() {
        if (retrofitForApi == null) {
            throw new RuntimeException("retrofit not init");
        }

        return retrofitForApi;
    }
}
