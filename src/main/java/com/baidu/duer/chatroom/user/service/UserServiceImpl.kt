/*
 * Exposes UserManager through the UserService interface. Each method passes its arguments
 * unchanged to the matching UserManager call and returns that call's result, so the class keeps no
 * state of its own.
 */
package com.baidu.duer.chatroom.user.service

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.baidu.duer.chatroom.service.user.PassportUserInfo
import com.baidu.duer.chatroom.service.user.UserService
import com.baidu.duer.chatroom.user.UserManager

/**
 * @description: 用户模块提供的消息专递服务
 */
class UserServiceImpl : UserService {
    override fun login() {
        UserManager.login()
    }
    override fun logout(silentLogout: Boolean) {
        UserManager.logout(silentLogout)
    }
    override fun isLogin(): Boolean {
        return UserManager.isLogin()
    }
    override fun getBduss(): String? {
        return UserManager.getBduss()
    }
    /**
     * 同步userInfo
     */
    override fun syncPassportUserInfo() {
        UserManager.syncUserInfo()
    }

    /**
     * 获取userInfo
     */
    override val passportUserInfo: MutableLiveData<PassportUserInfo?>? get() {
        return UserManager.userInfo
    }
    /**
     * 跳转账号管理页面
     */
    override fun gotoAccountCenter() {
        UserManager.gotoAccountCenter()
    }

    override fun showSelectPortraitDialog(activity: Activity) {
        UserManager.showSelectPortraitDialog(activity)
    }

    /**
     * All four values, including the activity that receives the result, are passed through
     * unchanged.
     */
    override fun handleSelectPortraitResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        UserManager.handleSelectPortraitResult(requestCode, resultCode, data, activity)
    }
    /**
     * Fixed identifier reported for this service instance.
     */
    override fun getServiceName(): String {
        return "app_user"
    }
}
