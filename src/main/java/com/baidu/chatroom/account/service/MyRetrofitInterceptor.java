/*
 * Adds shared query parameters to each outgoing OkHttp request, redirects requests not bound for
 * the LBS or Duer hosts to the API server given through setUrl, logs both directions and hands
 * back a rebuilt response. The shared parameters sit in a static map used by every instance under
 * a class-level lock, and each request gets its own copy plus a fresh requestId and from=show. The
 * response body is read once into a string and a new body is built from that string, because an
 * OkHttp body can be consumed only once. Failed responses carrying error code 120007 or 120005
 * notify the TokenExpireListener.
 */
package com.baidu.chatroom.account.service;

import android.text.TextUtils;

import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.chatroom.interfaces.base.ErrorCode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Api Retrofit 请求的拦截器.
 * 添加公共参数;
 * 处理错误信息.
 */
public class MyRetrofitInterceptor implements Interceptor {

    /**
     * Static, so a value set through any interceptor instance reaches requests from every
     * instance; all reads and writes go through the class lock.
     */
    private static Map<String, String> publicQueryParams = new HashMap<>(4);
    private Logger LOGGER = Logger.getLogger("MyRetrofitInterceptor");
    private TokenExpireListener tokenExpireListener;
    /**
     * Volatile, so a URL set on one thread is seen by the network threads that run intercept.
     */
    private volatile String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTokenExpireListener(TokenExpireListener listener) {
        this.tokenExpireListener = listener;
    }

    /**
     * The method lock guards only this instance, while the map is static, so the inner class lock
     * is what orders access across instances; putting a key again overwrites its value.
     */
    public synchronized void setPublicQueryParam(String key, String value) {
        synchronized (MyRetrofitInterceptor.class) {
            publicQueryParams.put(key, value);
        }
    }

    /**
     * Copying under the lock keeps requestId and from out of the shared map and stops
     * setPublicQueryParam from changing the map while intercept iterates over it.
     */
    private synchronized Map<String, String> getPublicQueryParams() {
        Map<String, String> params;
        synchronized (MyRetrofitInterceptor.class) {
            params = new HashMap<>(publicQueryParams);
        }
        // 为每个请求添加唯一的id
        params.put("requestId", UUID.randomUUID().toString());
        params.put("from", "show");
        return params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Map<String, String> params = getPublicQueryParams();
        // The copy always holds at least requestId and from, so this branch runs for every
        // request.
        if (!params.isEmpty()) {
            // 添加公共参数
            HttpUrl.Builder builder = request.url().newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter appends, so a name already in the URL appears twice rather
                // than being replaced.
                builder.addQueryParameter(param.getKey(), param.getValue());
            }

            // 不是LBS或Duer的请求，把host替换成url的host
            if (!ChatRoomConstants.getLbsHost().equals(request.url().host()) &&
                    !ChatRoomConstants.getDuerHost().equals(request.url().host())) {
                // The url field must already hold an absolute URL with a host before any request
                // to another host goes out, or parsing fails. The request takes the API server's
                // scheme, host and port and keeps its path.
                HttpUrl api = HttpUrl.get(url);
                builder.scheme(api.scheme()).host(api.host()).port(api.port());
            }

            request = request.newBuilder()
                    .url(builder.build())
                    .build();
        }

        LOGGER.info("ApiRetrofitInterceptor request.url :" + request.url()
                .toString());
        RequestBody body = request.body();
        if (body != null) {
            LOGGER.info("ApiRetrofitInterceptor request.body :" + requestBodyToString(body));
        }
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        // string() reads the whole body into memory and closes it, which is why the return builds
        // a fresh body from content.
        String content = responseBody.string();

        // 打印日志
        int code = response.code();
        LOGGER.info("ApiRetrofitInterceptor response code: + " + code + " content :" + content);

        // 如果没有返回消息内容，则用HTTP状态码构造返回消息内容
        if (response.isSuccessful() && TextUtils.isEmpty(content)) {
            // Example: a 204 reply with an empty body is turned into the ErrorCode JSON with
            // errorCode 204, so callers always get a parseable body.
            ErrorCode errorCode = new ErrorCode();
            errorCode.errorCode = code;
            content = JsonUtil.toJson(errorCode);
        } else if (!response.isSuccessful()) {
            // 120007和120005为token过期的错误
            ErrorCode error = JsonUtil.toObject(content, ErrorCode.class);
            // If the body does not parse into an ErrorCode, the null result skips the listener;
            // the listener runs on the same thread that is executing this request.
            if (error != null && (error.errorCode == 120007 || error.errorCode == 120005)) {
                if (tokenExpireListener != null) {
                    tokenExpireListener.onTokenExpire();
                }
            }
        }

        // 包装成新的消息返回
        return response.newBuilder()
                .code(response.code())
                .body(ResponseBody.create(responseBody.contentType(), content))
                .build();
    }

    /**
     * Copies the body into an in-memory buffer and decodes it as UTF-8, so a binary body is logged
     * as garbled text.
     */
    public static String requestBodyToString(RequestBody request) throws IOException {
        final Buffer buffer = new Buffer();
        request.writeTo(buffer);
        return buffer.readUtf8();
    }
}
