/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.baidu.duer.chatroom;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE = "com.baidu.duer.chatroom.permission.sofire.RECEIVE";
    }
}
