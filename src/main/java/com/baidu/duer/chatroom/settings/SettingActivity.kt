/*
 * Settings screen with user agreement, privacy agreement, app version and logout rows. One onClick
 * handles every tappable row. The agreement rows fetch the "app_settings" service on each tap and
 * ask it to open the page. Logout first shows a confirmation dialog whose positive button calls
 * UserService.logout(false). The version row only displays text.
 */
package com.baidu.duer.chatroom.settings

import android.os.Bundle
import android.view.View

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.commonui.CommonDialog
import com.baidu.duer.chatroom.commonui.CommonSettingItemView
import com.baidu.duer.chatroom.core.CommonTitleActivity
import com.baidu.duer.chatroom.service.settings.SettingService
import com.baidu.duer.chatroom.service.user.UserService
import com.baidu.duer.chatroom.utils.AppUtils

/**
 * 设置页面
 */
class SettingActivity : CommonTitleActivity(), View.OnClickListener {
    private lateinit var mUserProtocolItem:CommonSettingItemView
    private lateinit var mPrivacyLawItem:CommonSettingItemView
    private lateinit var mVersionItem:CommonSettingItemView
    private lateinit var mLogoutTv:View
    /**
     * Looked up once under the "app_user" key; if absent, confirming logout does nothing.
     */
    private val mUserService = ChatRoomServiceMgr.getIns()
            .getService("app_user")
            as UserService?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_setting_activity_layout)
        initView()
    }

    override fun getTitleName(): String {
        return resources.getString(R.string.settings_setting_activity_title)
    }

    override fun onClick(v: View?) {
        // A missing "app_settings" service makes the safe call skip the tap without any message.
        if (v == mUserProtocolItem) {
            (ChatRoomServiceMgr.getIns()
                    .getService("app_settings")
                    as SettingService?)?.gotoUserProtocol()
        } else if (v == mPrivacyLawItem) {
            (ChatRoomServiceMgr.getIns()
                    .getService("app_settings")
                    as SettingService?)?.gotoPrivateProtocol()
        } else if (v == mLogoutTv) {
            // 注销
            logout()
        }
    }

    private fun initView() {
        mUserProtocolItem = findViewById(R.id.item_user_protocol)
        mUserProtocolItem.setOnClickListener(this)
        mPrivacyLawItem = findViewById(R.id.item_privacy_law)
        mPrivacyLawItem.setOnClickListener(this)
        // The version row gets no click listener, so it never reaches onClick.
        mVersionItem = findViewById(R.id.item_version)
        // The version label is the installed package's versionName.
        mVersionItem.setContent(AppUtils.getVersionName(this))
        mLogoutTv = findViewById(R.id.tv_logout)
        mLogoutTv.setOnClickListener(this)
    }

    /**
     * 注销
     */
    private fun logout() {
        // Cancel gets a null listener, so only the positive button triggers logout.
        CommonDialog.Builder(this)
                .title(R.string.settings_setting_logout_dialog_title)
                .positiveButton(R.string.confirm, object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Passes false for silentLogout, so the non-silent logout is requested.
                        mUserService?.logout(false)
                    }
                })
                .negativeButton(R.string.cancel, null)
                .show()
    }
}
