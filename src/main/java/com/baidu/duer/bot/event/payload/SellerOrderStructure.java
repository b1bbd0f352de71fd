package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.PayloadBase;

/**
 * The seller's own order details carried in a charge request.
 */
public class SellerOrderStructure extends PayloadBase {
    public String sellerOrderId;
    public String productId;
    public String productName;
    public String sellerNote;

    @Override
    public String toString() {
        return "SellerOrderStructure{sellerOrderId='" + sellerOrderId + "', productId='" + productId + "'}";
    }
}
