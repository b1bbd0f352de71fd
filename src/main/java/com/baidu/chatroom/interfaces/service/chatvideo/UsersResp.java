/*
 * Wrapper for a list of UserBean, the same element type IChatVideoService.getUsers hands to its
 * callback.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import java.util.List;

public class UsersResp {
    public List<UserBean> users;
}
