/*
 * Lets the user edit the chat account's nickname. The input is pre-filled with the current
 * nickname. Every text change refreshes the remaining-character counter and the Save button in the
 * title bar, which is enabled only at two or more characters. Saving is refused with a toast until
 * the configured interval has passed since the last successful save, as recorded in shared
 * preferences. Otherwise the text goes to the account service, and on success the time is recorded
 * and the screen closes.
 */
package com.baidu.duer.chatroom.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.account.ChatAccount
import com.baidu.chatroom.interfaces.service.account.IAccountService
import com.baidu.duer.chatroom.core.CommonTitleActivity
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.baidu.duer.chatroom.utils.SystemUtils

/**
 * 改昵称页面
 */
class EditNickNameActivity : CommonTitleActivity(), View.OnClickListener {
    /**
     * Bound in initView, so initView must run before updateView or the text watcher touches them.
     */
    private lateinit var mInputEt: EditText
    private lateinit var mDeleteIv: ImageView
    private lateinit var mIntervalHintTv: TextView
    private lateinit var mInputHintTv: TextView
    private lateinit var mRemainingCountTv: TextView

    /**
     * Looked up once under the "chat_account" key. The day interval is computed in the same
     * construction step, from whatever config value is loaded then: 604800 seconds gives 7 days,
     * and integer division turns anything under 86400 seconds into 0 days, which lets every save
     * through.
     */
    private val mAccountService = ChatRoomServiceMgr.getIns()
            .getService("chat_account")
            as AppAccountService?

    /**
     * 修改昵称的频率天数（配置以秒为单位，除以一天的秒数）
     */
    private val mEditIntervalInDays: Int = (mAccountService
            ?.accountConfig?.value?.nicknameUpdateInterval
            ?.toInt()?:EDIT_INTERVAL_SECONDS) / 86400

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_edit_nick_name_activity_layout)
        initView()
        // Called explicitly because the watcher is attached after the pre-fill, so setText does
        // not fire it.
        updateView()
    }

    override fun getTitleName(): String {
        return resources.getString(R.string.settings_edit_nick_name_activity_title)
    }

    override fun onClick(v: View?) {
        if (v == mDeleteIv) {
            // 清除输入框
            mInputEt.text.clear()
            updateView()
        } else if (v == mTvRight) {
            uploadNickName()
        }
    }

    private fun initView() {
        mIntervalHintTv = findViewById(R.id.tv_hint)
        mIntervalHintTv.text = resources.getString(R.string.settings_edit_nick_name_hint1,
                mEditIntervalInDays)
        mInputHintTv = findViewById(R.id.input_length_hint)
        mInputHintTv.text = resources.getString(R.string.settings_edit_nick_name_hint2,
                MIN_INPUT_LENGTH, MAX_INPUT_LENGTH)
        mInputEt = findViewById(R.id.input)
        // A null nickname, or a missing service, leaves the field empty.
        mInputEt.setText(mAccountService?.getChatAccount()?.nickName)
        // 光标移到文字后面
        mInputEt.setSelection(mInputEt.text.length)
        mInputEt.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                updateView()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mRemainingCountTv = findViewById(R.id.remaining_count)
        mDeleteIv = findViewById(R.id.delete)

        mDeleteIv.setOnClickListener(this)
        mTvRight.setOnClickListener(this)
    }

    private fun updateView() {
        // 保存按钮
        mTvRight.setVisibility(View.VISIBLE)
        mTvRight.text = resources.getString(R.string.common_ui_save)
        mTvRight.setTextColor(resources.getColor(R.color.settings_edit_nick_name_save_color))
        // Length counts UTF-16 chars, so one emoji can count as two. For example, "a" leaves Save
        // disabled at alpha 0.3, and five chars show 15 remaining.
        if (mInputEt.text.length >= MIN_INPUT_LENGTH) {
            // 输入文字大于最小要求，保存按钮可用
            mTvRight.isEnabled = true
            mTvRight.alpha = 1f
        } else {
            // 输入文字小于最小要求，保存按钮不可用
            mTvRight.isEnabled = false
            mTvRight.alpha = 0.3f
        }
        // 更新剩余可输入字数
        mRemainingCountTv.text = (MAX_INPUT_LENGTH - mInputEt.length()).toString()
    }

    private fun uploadNickName() {
        // 时间间隔判断
        val lastUploadTime = SharedPreferencesUtil.get(applicationContext,
                "nickname_last_upload_time_millis", 0L)
        // A stored time of 0, the default when nothing was saved, always passes the check. With a
        // 7-day interval the limit is 604800000 ms, so a save three days after the last success is
        // refused.
        val curTime = System.currentTimeMillis()
        // The configured interval in whole days, the same one the hint text shows.
        if (curTime - lastUploadTime
                < mEditIntervalInDays * 86400 * 1000L) {
            // 昵称修改频率太快
            SystemUtils.showToast(this, resources.getString(
                    R.string.settings_edit_nick_name_time_duration_hint, mEditIntervalInDays
            ))
            return
        }

        // The text is sent as typed, without trimming. The timestamp is written only in onSuccess,
        // so a failed attempt does not start a new wait.
        mAccountService?.setChatAccount(null, mInputEt.text.toString(), object
            : IAccountService.CallBack<ChatAccount?> {
            override fun onSuccess(resp: ChatAccount?) {
                // The preference key holds no account id, so the wait applies to the next save
                // made with these preferences.
                SystemUtils.showToast(applicationContext, R.string.settings_edit_nick_name_success)
                // 记录修改昵称时间戳
                SharedPreferencesUtil.put(applicationContext,
                        "nickname_last_upload_time_millis",
                        System.currentTimeMillis())
                finish()
            }

            // No timestamp is stored and the screen stays open, so the user can retry.
            override fun onFail() {
                SystemUtils.showToast(applicationContext, R.string.settings_edit_nick_name_fail)
            }
        })
    }

    /**
     * The interval default is 604800 seconds (seven days), used when the config gives no value.
     */
    companion object {
        /**
         * 修改昵称时间间隔
         */
        private const val EDIT_INTERVAL_SECONDS = 60 * 60 * 24 * 7

        /**
         * 可输入最大长度
         */
        private const val MAX_INPUT_LENGTH = 20

        /**
         * 可输入最小长度
         */
        private const val MIN_INPUT_LENGTH = 2

    }
}
