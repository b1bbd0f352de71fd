package com.baidu.duer.chatroom.service.user

/**
 * passport头像变化事件
 */
class PassportPortraitChangeEvent(val portrait:String)
