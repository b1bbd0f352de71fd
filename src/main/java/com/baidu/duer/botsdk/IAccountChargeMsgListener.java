package com.baidu.duer.botsdk;

import com.baidu.duer.bot.directive.payload.AmountInfo;

/**
 * Dueros Bot 获取账号 消息监听接口
 */
public interface IAccountChargeMsgListener {

    /**
     * 链接状态
     * @param botId botid
     * @param sellerId 商家ID
     */
    void onLinkAccountSucceed(String botId , String sellerId);

    /**
     * 扣款状态
     * @param botId bot身份识别号
     * @param authorizeAmount 认证的金额信息
     * @param chargeAmount 充值金额信息
     * @param chargeTransactionTime 充值交易时间
     * @param sellerOrderId 商家订单ID
     * @param sellerId 商家ID
     * @param sellerStatusCode 商家状态码
     */
    void onChargeStatusUpdated(String botId, AmountInfo authorizeAmount, AmountInfo chargeAmount,
        long chargeTransactionTime, String sellerOrderId,
        String sellerId, String sellerStatusCode);



    /**
     * 购买状态
     * @param botId bot身份识别号
     * @param orderId 订单ID
     * @param templateId 模板ID
     * @param keyStr key字符串
     * @param stauts 状态
     */
    void onBuyStatusUpdated(String botId, String orderId, String templateId, String keyStr, String stauts);
}
