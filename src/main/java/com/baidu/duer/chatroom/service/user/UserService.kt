package com.baidu.duer.chatroom.service.user

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.LiveData

import com.baidu.chatroom.interfaces.service.IBaseService

/**
 * 用户信息相关服务类
 */
interface UserService : IBaseService {
    /**
     * 唤起登录
     */
    fun login()

    /**
     * 登出
     */
    fun logout(silentLogout:Boolean)

    /**
     * 判断是否登录
     */
    fun isLogin(): Boolean

    /**
     * 从passport获取最新的用户信息
     */
    fun syncPassportUserInfo()

    /**
     * 进入个人页面
     */
    fun gotoAccountCenter()

    /**
     * 展示选择头像对话框
     */
    fun showSelectPortraitDialog(activity: Activity)

    /**
     * 处理头像选择结果
     */
    fun handleSelectPortraitResult(requestCode: Int, resultCode: Int,
                                   data: Intent?, activity: Activity)

    /**
     * 获取PASSPORT用户信息
     */
    val passportUserInfo: LiveData<PassportUserInfo?>?

    /**
     * 获取bduss
     */
    fun getBduss() : String?
}
