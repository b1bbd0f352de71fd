/*
 * Service contract exposing a list of BasePlugin objects and an extApp action.
 */
package com.baidu.chatroom.interfaces.service;

import com.baidu.chatroom.interfaces.base.BasePlugin;

import java.util.List;

public interface IMaster extends IBaseService {
    List<BasePlugin> getPlugins();

    void extApp();
}
