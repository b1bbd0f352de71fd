package com.baidu.duer.botsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.bot.directive.payload.JsonUtil;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBotSdkUtil {

    public static void requestUserPhonePermission() {
        // 请求读用户手机信息的权限
        final String botId = BotSdk.getInstance().getValidBotId();
        Log.i("RequestBotSdkUtil", "request read user phone and botid:" + botId);
        // Without a bot id the link would have no host, so the request is dropped and only an
        // error is logged.
        if (!TextUtils.isEmpty(botId)) {
            final LinkClickedEventPayload payload = new LinkClickedEventPayload();
            // url的固定值为 dueros://$BOT_ID/askForPermissionsConsentRequired?permission=READ::USER:PHONE
            payload.url = String.format("dueros://%s/askForPermissionsConsentRequired?permission=READ::USER:PHONE", botId);
            BotSdk.getInstance().uploadLinkClickedEvent(payload);
        } else {
            Log.e("RequestBotSdkUtil", "request read user phone fail and botid is empty");
        }
    }

    /**
     * Returns a UserAgeResult on every path. Status is -1 with a message for empty tokens, an
     * unparsable body or any exception, the HTTP code for a non-200 reply, and otherwise the
     * result is the object parsed from the body.
     */
    public static UserAgeResult requestUserAgeInfo(final String apiAccessToken, final String accessToken) {
        String urlPath = "https://service.example/saiya/v1/proxy/getcertdata";
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        // Default result; on a successful parse it is replaced wholesale by the parsed object.
        UserAgeResult result = new UserAgeResult();
        String responseResult = null;
        if (TextUtils.isEmpty(apiAccessToken) || TextUtils.isEmpty(accessToken)) {
            Log.e("RequestBotSdkUtil", "requestUserAgeInfo fail invalid apiaccesstoken or accesstoken");
            // The event arguments are id, type, page, flag, value and description; flag records
            // success as the string true or false.
            ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.FALSE.toString(), "apiaccesstoken or accesstoken is empty", null);
            result.status = -1;
            result.msg = "requestUserAgeInfo fail invalid apiaccesstoken or accesstoken";
            return result;
        }
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms; a timeout throws and ends in the catch
            // branch with status -1.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            // The API token goes in the Authorization header with a bearer prefix, and the user
            // token goes in its own accessToken header.
            connection.setRequestProperty("Authorization", "bearer " + apiAccessToken);
            connection.setRequestProperty("accessToken", accessToken);
            int responseCode = connection.getResponseCode();
            Log.d("RequestBotSdkUtil", "getResponseCode: " + responseCode);
            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line JSON body is joined into one line
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseResult = responseBuilder.toString();
                UserAgeResult tempResult = JsonUtil.toObject(responseResult, UserAgeResult.class);
                // When parsing yields null, the raw body becomes the message so the caller can see
                // what the server sent.
                if (tempResult == null) {
                    result.status = -1;
                    result.msg = responseResult;
                } else {
                    result = tempResult;
                }
                Log.i("RequestBotSdkUtil", "http result:" + responseResult + " userage result:" + result);
                ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.toString(tempResult != null), null, null);
            } else {
                result.status = responseCode;
                result.msg = "connect to sever fail and result code:" + responseCode;
                ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.FALSE.toString(), "get user age info api result code:" + responseCode, null);
            }
        } catch (Exception e) {
            Log.e("RequestBotSdkUtil", "encounter exception when read user age info", e);
            result.status = -1;
            result.msg = "encounter exception when read user age info" + e.getMessage();
            // responseResult is still null unless the failure came after the body was read, for
            // example while parsing; it is sent as the event description.
            ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.FALSE.toString(), e.getMessage(), responseResult);
        } finally {
            // Cleanup runs on every path through the try, including failures where the reader or
            // connection was never created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("RequestBotSdkUtil", "reader is null when release reader", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static void requestBuyProduct(final String sellerOrderId, final String productId) {
        // Empty ids stop the request before the bot id is read.
        if (TextUtils.isEmpty(sellerOrderId) || TextUtils.isEmpty(productId)) {
            Log.e("RequestBotSdkUtil", "buy product fail invalid sellerorderid or productid");
            return;
        }
        final String botId = BotSdk.getInstance().getValidBotId();
        Log.i("RequestBotSdkUtil", "request buy product and botid:" + botId);
        if (!TextUtils.isEmpty(botId)) {
            final LinkClickedEventPayload payload = new LinkClickedEventPayload();
            payload.url = String.format("dueros://%s/pay?action=buy&from=apkbuy&source=apkbuy&sellerOrderId=%s&productId=%s", botId, sellerOrderId, productId);
            BotSdk.getInstance().uploadLinkClickedEvent(payload);
        } else {
            Log.e("RequestBotSdkUtil", "request buy product fail and botid is empty");
        }
    }

    /**
     * Uses the same bot-id check and link upload as requestUserPhonePermission, with the
     * certification action instead.
     */
    public static void requestCertificationRealName() {
        final String botId = BotSdk.getInstance().getValidBotId();
        Log.i("RequestBotSdkUtil", "request buy product and botid:" + botId);
        if (!TextUtils.isEmpty(botId)) {
            final LinkClickedEventPayload payload = new LinkClickedEventPayload();
            // dueros://$BOT_ID/certification?action=realName
            payload.url = String.format("dueros://%s/certification?action=realName", botId);
            BotSdk.getInstance().uploadLinkClickedEvent(payload);
        } else {
            Log.e("RequestBotSdkUtil", "request certification real name fail and botid is empty");
        }
    }
}
