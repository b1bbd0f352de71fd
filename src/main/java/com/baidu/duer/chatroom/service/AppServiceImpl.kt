/*
 * Implements the service named APP. gotoMainActivity is what the cancel button of RtcManager's
 * kick-out dialog calls.
 */
package com.baidu.duer.chatroom.service

import android.content.Intent

import com.baidu.chatroom.common.ContextUtil
import com.baidu.duer.chatroom.activity.MainActivity
import com.baidu.duer.chatroom.service.app.AppService

/**
 * app 相关操作
 */

class AppServiceImpl : AppService {

    override fun getServiceName(): String {
        return ServiceNames.APP
    }

    override fun gotoMainActivity() {
        val context = ContextUtil.getInstance().context
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed because the ContextUtil context may not be an Activity, and CLEAR_TOP
        // closes activities above an existing MainActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
