/*
 * Response model carrying a list of nickname choices, plus inherited error fields.
 */
package com.baidu.chatroom.interfaces.service.account;

import com.baidu.chatroom.interfaces.base.ErrorCode;

import java.util.List;

public class RandomNickNames extends ErrorCode {
    public List<String> nicknames;
}
