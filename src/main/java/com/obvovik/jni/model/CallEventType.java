/*
 * Kinds of call event held in CallEventReport.callEventType; CALL_EVENT_UNKNOWN is declared first,
 * so its ordinal is 0.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum CallEventType implements Serializable {
	CALL_EVENT_UNKNOWN,
	CALL_EVENT_BUZZER,
	CALL_EVENT_EMOTICON,
	CALL_EVENT_MANUAL_PSTN,
	CALL_EVENT_CHANGE_TEL,              // 变呼， 设置号码
	CALL_EVENT_CHARGE_UPDATED,
	CALL_EVENT_CHARGE_PROMPT,        // 话费提示
	CALL_EVENT_SERVICE_CUSTOMER_QUEUE,    // 客服（坐席）进入排队模式
	CALL_EVENT_RINGING;
}
