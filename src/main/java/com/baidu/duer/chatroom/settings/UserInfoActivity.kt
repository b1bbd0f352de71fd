/*
 * Lists the user's portrait, nickname and account as setting items and routes taps on them: the
 * portrait opens a selection dialog from the user service, the nickname opens
 * EditNickNameActivity, and the account item calls the service's account center. Both services are
 * looked up when the activity is constructed. The portrait choice comes back through
 * onActivityResult and is handed to the user service, while LiveData observers tied to the
 * activity keep the portrait and nickname items current.
 */
package com.baidu.duer.chatroom.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.commonui.CommonSettingItemView
import com.baidu.duer.chatroom.core.CommonTitleActivity
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.service.user.UserService

class UserInfoActivity : CommonTitleActivity(), View.OnClickListener {

    /**
     * Resolved once at construction and nullable; each use is a safe call, so a missing service
     * leaves its items unfilled and their taps without effect.
     */
    private val mUserService: UserService? = ChatRoomServiceMgr.getIns().getService("app_user") as UserService?
    private val mAccountService: AppAccountService? = ChatRoomServiceMgr.getIns().getService("chat_account") as AppAccountService?

    private lateinit var mPortraitItem: CommonSettingItemView
    private lateinit var mNickNameItem: CommonSettingItemView
    private lateinit var mAccountItem: CommonSettingItemView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_user_info_activity_layout)
        initView()
        // Must follow initView because the observers write into the lateinit item views, and
        // LiveData can deliver its current value once the activity starts.
        registerObservers()
    }

    override fun onResume() {
        super.onResume()

        // Re-applies the portrait from the LiveData's cached value on every resume, in addition to
        // the observer.
        mUserService?.run {
            passportUserInfo?.value?.run {
                mPortraitItem.setPortrait(portrait, true)
            }
        }
    }

    override fun getTitleName(): String {
        return resources.getString(R.string.settings_user_info_activity_title)
    }

    override fun onClick(v: View?) {
        if (v === mPortraitItem) {
            mUserService?.showSelectPortraitDialog(this@UserInfoActivity)
        } else if (v === mNickNameItem) {
            startActivity(Intent(this, EditNickNameActivity::class.java))
        } else if (v === mAccountItem) {
            mUserService?.gotoAccountCenter()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the user service together with this activity; the request code is
        // not checked here.
        mUserService?.handleSelectPortraitResult(requestCode, resultCode, data, this@UserInfoActivity)
    }

    private fun initView() {
        mPortraitItem = findViewById(R.id.item_portrait)
        mNickNameItem = findViewById(R.id.item_nickname)
        mAccountItem = findViewById(R.id.item_account)

        mPortraitItem.setOnClickListener(this)
        mNickNameItem.setOnClickListener(this)
        mAccountItem.setOnClickListener(this)
    }

    private fun registerObservers() {
        mUserService?.run {
            passportUserInfo?.observe(this@UserInfoActivity, Observer {
                if (it != null) {
                    mPortraitItem.setPortrait(it.portrait, true)
                }
            })
        }

        mAccountService?.run {
            chatAccountLiveData?.observe(this@UserInfoActivity, Observer {
                if (it != null) {
                    mNickNameItem.setContent(it.nickName)
                }
            })
        }
    }
}
