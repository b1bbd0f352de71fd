package com.baidu.duer.bot.directive.payload;

/**
 * Host directive: how a purchase (RequestBotSdkUtil.requestBuyProduct) ended.
 */
public class NotifyBuyStatusPayload extends PayloadBase {
    public App app;
    public String purchaseResult;
    public String productId;
    public String baiduOrderReferenceId;
    public String sellerOrderId;
    public String message;

    public static class App extends PayloadBase {
        public String packageName;
    }

    @Override
    public String toString() {
        return "NotifyBuyStatusPayload{purchaseResult='" + purchaseResult + "', productId='" + productId
                + "', sellerOrderId='" + sellerOrderId + "', message='" + message + "'}";
    }
}
