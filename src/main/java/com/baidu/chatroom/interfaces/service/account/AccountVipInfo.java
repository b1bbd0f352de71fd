/*
 * Holds whether the account is a VIP and when that status ends, plus inherited error fields.
 * toString prints only the two VIP fields.
 */
package com.baidu.chatroom.interfaces.service.account;

import com.baidu.chatroom.interfaces.base.ErrorCode;

public class AccountVipInfo extends ErrorCode {
    public boolean isVip;

    // vip 到期时间
    public long endTimestamp;

    @Override
    public String toString() {
        return "AccountVipInfo{" +
                "isVip=" + isVip +
                ", endTimestamp=" + endTimestamp +
                '}';
    }
}
