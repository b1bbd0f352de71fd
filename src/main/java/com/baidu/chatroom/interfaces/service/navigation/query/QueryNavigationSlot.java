/*
 * One name/value slot of a QueryNavigation; toString labels it OpenIntentSlot.
 */
package com.baidu.chatroom.interfaces.service.navigation.query;

public class QueryNavigationSlot {
    public String name;
    public String value;

    @Override
    public String toString() {
        return "OpenIntentSlot{" + "name='" + name + '\'' + ", value='" + value + '\'' + '}';
    }
}
