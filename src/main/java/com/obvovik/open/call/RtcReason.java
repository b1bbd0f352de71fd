/*
 * Lists the reasons a call can end or fail, and maps each reason to an Android string resource id
 * for the message shown to users. The static block fills the map once when the enum class is
 * initialised. getStringRes looks a reason up and falls back to R.string.undefined when it finds
 * no entry. putReason can add or replace entries at run time in the same process-wide map, so its
 * changes affect every later lookup.
 */
package com.obvovik.open.call;

import com.obvovik.core.R;
import com.obvovik.log.Loggers;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 通话结束原因及其对应的提示字符串
 */
public enum RtcReason {
    /**
     * 验证错误
     */
    AUTHENTICATION_ERROR,
    /**
     * 状态OK
     */
    STATUS_OK,
    /**
     * 对方状态OK
     */
    PEER_STATUS_OK,
    /**
     * 该用户不存在
     */
    PEER_NOT_FOUND,
    /**
     * 对方忙线
     */
    BUSY,
    /**
     * 试用到期
     */
    EXPIRED,
    /**
     * 服务到期
     */
    SERVICE_EXPIRED,
    /**
     * 超时
     */
    TIMEOUT,
    /**
     * 主动挂断
     */
    CANCEL,

    /**
     * 信令超时
     */
    SIGNAL_TIMEOUT,

    /**
     * 加入会议
     */
    JOIN_CONFERENCE,
    /**
     * 加入其他会议
     */
    JOIN_OTHER_CONFERENCE,
    /**
     * 对方正在加入其他会议
     */
    PEER_JOIN_OTHER_CONFERENCE,
    /**
     * PSTN余额不足
     */
    PSTN_NO_BALANCE,
    /**
     * pstn倒计时已经结束
     */
    PSTN_TIME_LIMIT,
    /**
     * 不支持的地区号码
     */
    PSTN_UNSUPPORT_REGION,
    /**
     * 网络断开
     */
    LOCAL_NET_DISCONNECT,
    /**
     * 媒体服务超时
     */
    MEDIA_TIMEOUT,

    SDP_INVALID,
    /**
     * 对端网络断开
     */
    PEER_NET_DISCONNECT,
    /**
     * UDP不可用
     */
    UDP_UNAVAILABLE,

    CALL_FAIL,
    /**
     * 需要充值
     */
    CHARGE_ARREARAGE,
    /**
     * 不支持当前的类型通话
     */
    UNSUPPORT_CALL,
    /**
     * PSTN账户余额不足
     */
    PSTN_LOW_BALANCE,
    /**
     * PSTN不支持当前区域
     */
    PSTN_UNSUPPORT_DISTRICT,
    /**
     * 服务达到最大数量
     */
    SERVICE_MAX_LIMIT,
    /**
     * 黑名单
     */
    SERVICE_CUSTOMER_BLACKLIST,
    /**
     * 对端正在呼出
     */
    PEER_CALLING_OUT,
    /**
     * 本端版本已经不支持
     */
    LOCAL_VERSION_STALE,
    /**
     * 对端版本已经不支持
     */
    PEER_VERSION_STALE,
    /**
     * 通话达到最长时间
     */
    TIME_LIMIT,

    /**
     * 参与人无权添加与会者
     */
    ONLY_MANAGER_CAN_ADD_CONFEREE,

    SYSTEM_ERROR,

    UNSUPPORTED_SERVICE,

    /**
     * 当前已经在通话时禁止发起其他通话
     */
    ALREADY_IN_CALL,
    //异常错误
    /**
     * 通话已存在
     */
    EXCEPTION_CALL_EXIST,
    /**
     * 通话不存在
     */
    EXCEPTION_CALL_NOT_EXIST,
    /**
     * 主机无法访问
     */
    EXCEPTION_HOST_UNKNOWN,

    /**
     * 配置出错
     */
    EXCEPTION_CONFIG_ERROR,

    /**
     * 参数错误
     */
    EXCEPTION_PARAM_ERROR,

    /**
     * 端口已经分配完毕
     */
    EXCEPTION_ALLOCATE_PORT,

    /**
     * 电话号码输入不合法
     */
    EXCEPTION_TEL_INPUT_ILLEGAL,

    /**
     * 暂不支持当前地区
     */
    EXCEPTION_TEL_NOT_SUPPORT,

    /**
     * 该地区未开通
     */
    EXCEPTION_TEL_NO_ZONE,
    /**
     * The semicolon after this constant ends the list. A constant added before it needs a put in
     * the static block, or getStringRes returns the undefined string for it.
     */
    ILLEGAL_CALL

    ;
    /**
     * Keys are the constants and values are string resource ids. Because it is a HashMap, a null
     * key is allowed, so putReason(null, id) would make getStringRes(null) return id.
     */
    private static final Map<RtcReason, Integer> REASON_MAP = new HashMap<>();


    static {
        // Runs once at class initialisation, after every constant exists. Each put replaces any
        // earlier entry for the same key.
        REASON_MAP.put(SYSTEM_ERROR,
                R.string.call_system_error);
        REASON_MAP.put(UNSUPPORTED_SERVICE,
                R.string.call_unsupported_service);
        REASON_MAP.put(AUTHENTICATION_ERROR,
                R.string.call_disconnect_auth_error);
        // Some reasons share one message: STATUS_OK and PEER_STATUS_OK, BUSY and PEER_CALLING_OUT,
        // and LOCAL_NET_DISCONNECT, SIGNAL_TIMEOUT and MEDIA_TIMEOUT. The shown text alone cannot
        // tell them apart.
        REASON_MAP.put(STATUS_OK,
                R.string.call_disconnect);
        REASON_MAP.put(PEER_STATUS_OK,
                R.string.call_disconnect);
        REASON_MAP.put(PEER_NOT_FOUND,
                R.string.call_disconnect_raw_peer_not_found);
        REASON_MAP.put(TIMEOUT,
                R.string.call_disconnect_raw_peer_timeout);
        REASON_MAP.put(BUSY,
                R.string.call_disconnect_raw_peer_busy);
        REASON_MAP.put(PEER_CALLING_OUT,
                R.string.call_disconnect_raw_peer_busy);
        REASON_MAP.put(CANCEL,
                R.string.call_disconnect_cancel);
        REASON_MAP.put(PSTN_NO_BALANCE,
                R.string.call_disconnect_pstn_no_balance);
        REASON_MAP.put(PSTN_TIME_LIMIT,
                R.string.call_disconnect_pstn_reach_maxtime);
        REASON_MAP.put(EXPIRED,
                R.string.call_disconnect_trial_expired);
        REASON_MAP.put(PSTN_UNSUPPORT_REGION,
                R.string.call_disconnect_pstn_region_not_support);
        REASON_MAP.put(LOCAL_NET_DISCONNECT,
                R.string.call_disconnect_network_disconnect);
        REASON_MAP.put(SIGNAL_TIMEOUT,
                R.string.call_disconnect_network_disconnect);
        REASON_MAP.put(MEDIA_TIMEOUT,
                R.string.call_disconnect_network_disconnect);
        REASON_MAP.put(SDP_INVALID,
                R.string.call_disconnect_sdp_invalid);
        REASON_MAP.put(RtcReason.PEER_NET_DISCONNECT,
                R.string.call_disconnect_peer_net_disconnect);
        REASON_MAP.put(RtcReason.UDP_UNAVAILABLE,
                R.string.call_disconnect_no_udp_package);
        REASON_MAP.put(RtcReason.CHARGE_ARREARAGE,
                R.string.call_disconnect_need_charge);
        REASON_MAP.put(RtcReason.LOCAL_VERSION_STALE,
                R.string.call_disconnect_local_version_too_low);
        REASON_MAP.put(RtcReason.PEER_VERSION_STALE,
                R.string.call_disconnect_remote_version_too_low);
        REASON_MAP.put(RtcReason.UNSUPPORT_CALL,
                R.string.call_disconnect_unsupport_call);
        REASON_MAP.put(RtcReason.PSTN_LOW_BALANCE,
                R.string.call_disconnect_fee_home_pstn_low_balance);
        REASON_MAP.put(RtcReason.PSTN_UNSUPPORT_DISTRICT,
                R.string.call_disconnect_fee_home_pstn_unsupport_district);
        REASON_MAP.put(RtcReason.SERVICE_EXPIRED,
                R.string.call_disconnect_service_expired);
        REASON_MAP.put(RtcReason.SERVICE_MAX_LIMIT,
                R.string.call_disconnect_service_reach_max_count);
        REASON_MAP.put(RtcReason.SERVICE_CUSTOMER_BLACKLIST,
                R.string.call_disconnect_blacklist);
        REASON_MAP.put(RtcReason.JOIN_CONFERENCE,
                R.string.call_disconnect_join_conference);
        REASON_MAP.put(RtcReason.JOIN_OTHER_CONFERENCE,
                R.string.call_disconnect_join_other_conference);
        REASON_MAP.put(RtcReason.PEER_JOIN_OTHER_CONFERENCE,
                R.string.call_disconnect_peer_join_other_conference);
        REASON_MAP.put(RtcReason.CALL_FAIL,
                R.string.call_disconnect_fail);
        REASON_MAP.put(RtcReason.TIME_LIMIT, R.string.call_disconnect_reach_maxtime);
        REASON_MAP.put(RtcReason.ILLEGAL_CALL, R.string.illegal_call);
        REASON_MAP.put(RtcReason.ALREADY_IN_CALL,
                R.string.make_call_fail_in_call);
        REASON_MAP.put(RtcReason.EXCEPTION_CALL_EXIST,
                R.string.call_exception_exist);
        REASON_MAP.put(RtcReason.EXCEPTION_CALL_NOT_EXIST,
                R.string.call_exception_no_zone);
        REASON_MAP.put(RtcReason.EXCEPTION_HOST_UNKNOWN,
                R.string.call_exception_host_unknown);
        REASON_MAP.put(RtcReason.EXCEPTION_PARAM_ERROR,
                R.string.call_exception_param_error);
        REASON_MAP.put(RtcReason.EXCEPTION_CONFIG_ERROR,
                R.string.call_exception_config_error);
        REASON_MAP.put(RtcReason.EXCEPTION_ALLOCATE_PORT,
                R.string.call_exception_allocate_port);
        REASON_MAP.put(RtcReason.EXCEPTION_TEL_INPUT_ILLEGAL,
                R.string.call_exception_input_illegal);
        REASON_MAP.put(RtcReason.EXCEPTION_TEL_NOT_SUPPORT,
                R.string.call_exception_not_support);
        REASON_MAP.put(RtcReason.EXCEPTION_TEL_NO_ZONE,
                R.string.call_exception_no_zone);
    }

    /**
     * Static initialisation runs in textual order, so the map block above runs before this
     * assignment and cannot use the logger.
     */
    public static final Logger LOGGER = Loggers.getLogger("RtcReason");

    /**
     * For example, getStringRes(BUSY) returns call_disconnect_raw_peer_busy.
     * ONLY_MANAGER_CAN_ADD_CONFEREE has no put in the static block, so it gets R.string.undefined
     * unless putReason adds it. A null argument also gets undefined unless a null key was stored.
     */
    public static int getStringRes(RtcReason rtcReason) {
        Integer i = REASON_MAP.get(rtcReason);
        // The null check comes before unboxing, so an unmapped reason yields the fallback id
        // rather than a NullPointerException.
        return i == null ? R.string.undefined : i;
    }

    /**
     * Changes one key only. For example, putReason(BUSY, id) changes the text for BUSY, while
     * PEER_CALLING_OUT keeps call_disconnect_raw_peer_busy.
     */
    public static void putReason(RtcReason key, int value) {
        REASON_MAP.put(key, value);
    }
}
