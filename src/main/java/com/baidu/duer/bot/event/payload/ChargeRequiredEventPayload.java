package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.directive.payload.PayloadBase;

/**
 * A charge request: the amount to authorize, a note and the seller's order.
 */
public class ChargeRequiredEventPayload extends PayloadBase {
    public String packageName;
    public ChargeBaiduPay chargeBaiduPay;

    public static class ChargeBaiduPay extends PayloadBase {
        public AuthorizeAttribute authorizeAttributes;
        public SellerOrderStructure sellerOrderAttributes;
    }

    public static class AuthorizeAttribute extends PayloadBase {
        public AmountInfo authorizationAmount;
        public String sellerAuthorizationNote;
    }

    @Override
    public String toString() {
        return "ChargeRequiredEventPayload{packageName='" + packageName + "', order="
                + (chargeBaiduPay == null ? null : chargeBaiduPay.sellerOrderAttributes) + "}";
    }
}
