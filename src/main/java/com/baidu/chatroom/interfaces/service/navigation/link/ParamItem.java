/*
 * One name/value pair from a link's params list; getParamValue matches on name and returns value.
 */
package com.baidu.chatroom.interfaces.service.navigation.link;

public class ParamItem {

    public String name;
    public String value;

    @Override
    public String toString() {
        return "ParamItem{" + "name='" + name + '\'' + ", value='" + value + '\'' + '}';
    }
}
