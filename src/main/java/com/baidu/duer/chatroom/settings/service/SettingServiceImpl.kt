/*
 * Implements the settings service by opening the user agreement or privacy policy page in the
 * in-app web activity. Both methods go through openBrowser, which packs a localized title and the
 * page URL into intent extras and starts the activity from the shared context.
 */
package com.baidu.duer.chatroom.settings.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.baidu.chatroom.common.ContextUtil
import com.baidu.duer.chatroom.core.base.BaseWebActivity
import com.baidu.duer.chatroom.service.settings.SettingService
import com.baidu.duer.chatroom.settings.R

/**
 * Settings service implementation
 */
class SettingServiceImpl : SettingService {
    override fun gotoUserProtocol() {
        val title = ContextUtil.getInstance().context.getString(R.string.settings_user_protocol_title)
        openBrowser(title, "https://docs.example/protocol.html#/protocolConfig?dataSource=https%3A%2F%2Fstatic.example%2Fuser_protocol.txt")
    }

    override fun gotoPrivateProtocol() {
        val title = ContextUtil.getInstance().context.getString(R.string.settings_private_protocol_title)
        openBrowser(title, "https://docs.example/protocol.html#/protocolConfig?dataSource=https%3A%2F%2Fstatic.example%2Fprivacy_policy.txt")
    }

    private fun openBrowser(title: String?, url: String?) {
        val bundle = Bundle()
        // The title and URL travel to the web activity as extras under these keys.
        bundle.putString("webview_title", title)
        bundle.putString("web_url", url)
        val context: Context = ContextUtil.getInstance().context
        val intent = Intent(
            context,
            BaseWebActivity::class.java
        )
        intent.putExtras(bundle)
        // This flag lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextUtil.getInstance().context.startActivity(intent)
    }

    /**
     * Returns the fixed name that identifies this service.
     */
    override fun getServiceName(): String {
        return "app_settings"
    }

}
