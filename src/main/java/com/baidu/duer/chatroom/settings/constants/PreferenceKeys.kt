/*
 * Holds shared preference key names as constants, here the nickname upload timestamp.
 */
package com.baidu.duer.chatroom.settings.constants

object PreferenceKeys {

    // 账户相关
    // 昵称上传时间
    const val NICKNAME_LAST_UPLOAD_TIME_MILLIS = "nickname_last_upload_time_millis"

}
