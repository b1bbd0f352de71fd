/*
 * Shows the user agreement screen. A checkbox gates the login button, two links in the protocol
 * text open agreement pages through the settings service, and tapping login records consent and
 * calls UserManager.login(). The screen closes only when a LoginSuccessEvent arrives over
 * EventBus, not when the button is tapped.
 */
package com.baidu.duer.chatroom.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.R
import com.baidu.duer.chatroom.core.base.AppBaseActivity
import com.baidu.duer.chatroom.core.permission.PermissionUtil
import com.baidu.duer.chatroom.service.settings.SettingService
import com.baidu.duer.chatroom.service.user.LoginSuccessEvent
import com.baidu.duer.chatroom.user.UserManager
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginProtocolActivity : AppBaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var mLoginBtn: Button
    private lateinit var mProtocolCb: CheckBox
    private lateinit var mProtocolTx: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_login_protocol_activity)
        initView()
        PermissionUtil.checkAndRequestPermissions(this, PermissionUtil.DEFAULT_PERMISSIONS)
        // Registered once the view is set up; onDestroy unregisters, so events are received only
        // while the activity is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {

        when (v) {
            mLoginBtn -> {
                // The consent flag is written before login starts; SplashActivity reads this same
                // key and skips this screen only when it is true and the user is logged in.
                SharedPreferencesUtil.put(ContextUtil.getInstance().context, "key_user_protocol_agreed", true)
                UserManager.setAgreeDangerousProtocol(true)
                UserManager.login()
            }
        }
    }

    /**
     * Checking the box makes the button fully opaque and enabled; unchecking dims it to 30%
     * opacity and disables it, so login cannot be tapped without agreement.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        when (buttonView) {
            mProtocolCb -> {

                if (isChecked) {
                    mLoginBtn.alpha = 1.0f
                } else {
                    mLoginBtn.alpha = 0.3f
                }
                mLoginBtn.isEnabled = isChecked
            }
        }
    }

    private fun initView() {
        mLoginBtn = findViewById(R.id.btn_login)
        mLoginBtn.setOnClickListener(this)
        mProtocolCb = findViewById(R.id.cb_protocol)
        mProtocolCb.setOnCheckedChangeListener(this)
        mProtocolTx = findViewById(R.id.tvProtocol)

        val spanStr = SpannableString(getString(R.string.app_user_guide_protocol))
        // The first link covers characters 2 to 5 of the protocol string and the second covers 7
        // to 10; the offsets are fixed, so editing that string resource can move the links off
        // their words.
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The service is looked up by name on each tap; if the lookup returns null, the
                // cast yields null and the tap does nothing.
                val settingService: SettingService? = ChatRoomServiceMgr.getIns().getService("app_settings") as SettingService?
                settingService?.gotoUserProtocol()
            }

            // Replaces the default link style with the resource link color and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.app_guide_link_color)
                ds.isUnderlineText = false
            }
        }, 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val settingService: SettingService? = ChatRoomServiceMgr.getIns().getService("app_settings") as SettingService?
                settingService?.gotoPrivateProtocol()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.app_guide_link_color)
                ds.isUnderlineText = false
            }
        }, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // would only be styled.
        mProtocolTx.movementMethod = LinkMovementMethod.getInstance()
        mProtocolTx.text = spanStr

    }

    inner class NoUnderlineSpan : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }
}
