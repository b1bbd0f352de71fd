package com.baidu.duer.chatroom.service.user

/**
 * The signed-in user as the passport reports it; cached as JSON under "key_passport_user_info".
 */
class PassportUserInfo {
    var uid: String? = null
    var portrait: String? = null
    var uname: String? = null
    var phone: String? = null
}
