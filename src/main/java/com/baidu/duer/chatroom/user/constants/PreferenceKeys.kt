package com.baidu.duer.chatroom.user.constants

/**
 * @description : 保存在SharedPreferences中的key 统一管理
 */
object PreferenceKeys {
    /**
     * Changing this string orphans values already saved under the old key.
     */
    const val KEY_PASSPORT_USER_INFO = "key_passport_user_info" // passport登录成功后通知到的信息
}
