package com.baidu.duer.bot.directive.payload;

/**
 * Host directive: how a charge asked for with BotSdk.requireCharge ended.
 */
public class NotifyChargeStatusPayload extends PayloadBase {
    public String purchaseResult;
    public AuthorizationDetails authorizationDetails;
    public String baiduOrderReferenceId;
    public String sellerOrderId;
    public String message;

    public static class AuthorizationDetails extends PayloadBase {
        public AmountInfo authorizationAmount;
        public AmountInfo capturedAmount;
        public long creationTimestamp;
    }

    @Override
    public String toString() {
        return "NotifyChargeStatusPayload{purchaseResult='" + purchaseResult + "', sellerOrderId='"
                + sellerOrderId + "', message='" + message + "'}";
    }
}
