/*
 * Records statistics events only as debug log lines: every method checks SystemUtils.isDebug and,
 * when it is set, writes one Logger line under TAG, turning any params map into JSON with
 * fastjson. Outside debug each call does nothing at all. onEventStart and onEventEnd keep no
 * state, so nothing here pairs them or measures a duration.
 */
package com.baidu.duer.chatroom.core.statistics

import com.alibaba.fastjson.JSON
import com.baidu.duer.chatroom.utils.SystemUtils
import com.orhanobut.logger.Logger

/**
 *  统计util，仅在debug下打印事件日志
 * - 无参数  onEvent(eventId)
 * - onEvent(eventID, param)
 * - onEventWithLabel(id, label)
 * - onEventWithLabelAndParams(id, label, param)
 * - onEventStart(id, label)
 * - onEventEnd(id, label)
 */
object StatisticsUtil {

    /**
     * Readable from outside but settable only inside this object; every log line in this object
     * uses it as its Logger tag.
     */
    var TAG = "StatisticsUtil"
        private set

    fun onEvent(eventId: String, params: Map<String, String>?) {
        if (SystemUtils.isDebug) {
            // A null map prints an empty string after "param:", while a map such as {"a":"1"}
            // prints its JSON form.
            Logger.t(TAG).d("Statistics id:$eventId param:${if (params == null) "" else JSON.toJSONString(params)}")
        }
    }

    /**
     * Shares the logging path of the two-argument overload, passing null so the line ends with an
     * empty "param:".
     */
    fun onEvent(eventId: String) {
        onEvent(eventId, null)
    }

    fun onEventWithLabel(eventId: String, eventLabel: String) {
        if (SystemUtils.isDebug) {
            Logger.t(TAG).d("onEventWithLabel eventId=$eventId eventLabel=$eventLabel")
        }
    }

    fun onEventWithLabelAndParams(eventId: String, label: String, params: Map<String, String>?) {
        if (SystemUtils.isDebug) {
            Logger.t(TAG).d("Statistics id:$eventId  label:$label param:${if (params == null) "" else JSON.toJSONString(params)}")
        }
    }

    fun onEventStart(eventId: String, eventLabel: String) {
        if (SystemUtils.isDebug) {
            Logger.t(TAG).d("onEventStart eventId=$eventId eventLabel=$eventLabel")
        }
    }

    fun onEventEnd(eventId: String, eventLabel: String) {
        if (SystemUtils.isDebug) {
            Logger.t(TAG).d("onEventEnd eventId=$eventId eventLabel=$eventLabel")
        }
    }
}
