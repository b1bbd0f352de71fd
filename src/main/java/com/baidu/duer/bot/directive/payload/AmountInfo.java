package com.baidu.duer.bot.directive.payload;

/**
 * A sum of money: amount as a decimal string (e.g. "9.90") and its currency code.
 */
public class AmountInfo extends PayloadBase {
    public String amount;
    public String currencyCode;

    @Override
    public String toString() {
        return "AmountInfo{amount='" + amount + "', currencyCode='" + currencyCode + "'}";
    }
}
