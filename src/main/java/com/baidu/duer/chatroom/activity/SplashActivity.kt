/*
 * Routes app start. Logged-in users who have agreed to the protocol go to MainActivity, everyone
 * else goes to LoginProtocolActivity, and the splash finishes either way.
 */
package com.baidu.duer.chatroom.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.baidu.duer.chatroom.core.base.AppBaseActivity
import com.baidu.duer.chatroom.user.UserManager
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil

class SplashActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isLogin = UserManager.isLogin()
        // The default of false means a missing key counts as not agreed.
        val isAgreeProtocol = SharedPreferencesUtil
                .get<Boolean>(applicationContext, "key_user_protocol_agreed", false)
        if (isLogin && isAgreeProtocol) {
            gotoMainActivity()
        } else {
            gotoLoginProtocolActivity()
        }
    }

    /**
     * Back is consumed so it cannot leave the splash; other keys fall through to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true // Disable back button
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 去登陆协议页面
     */
    private fun gotoLoginProtocolActivity() {
        val loginIntent = Intent(this, LoginProtocolActivity::class.java).apply {
        }
        startActivity(loginIntent)
        finish()
    }

    /**
     * 去首页
     */
    private fun gotoMainActivity() {
        val homeIntent = Intent(this, MainActivity::class.java).apply {
        }
        startActivity(homeIntent)
        finish()
    }
}
