/*
 * Lets the user type a room number on an on-screen digit keypad and join that room, enabling the
 * join button only while the number is non-empty. Keypad taps go through input() and delete() into
 * the EditText. Each edit triggers checkRoomNumber() through a TextWatcher. The join button passes
 * the text to joinRoom(), which searches for the room, checks the account's VIP status against the
 * room's live type, and then enters it. The mIsJoiningRoom flag is shared between the click path
 * and the async callbacks, so a second join cannot start while a search is pending.
 */
package com.baidu.duer.chatroom.home

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo
import com.baidu.duer.chatroom.core.base.AppBaseFragment
import com.baidu.duer.chatroom.core.statistics.StatisticsUtil
import com.baidu.duer.chatroom.home.view.JoinRoomKeyboard
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.service.rtc.AppRtcService
import com.baidu.duer.chatroom.utils.SystemUtils
import com.orhanobut.logger.Logger
import om.baidu.duer.chatroom.home.R

class JoinRoomFragment : AppBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mRootView must be set before initView(), because every findViewById there is made on it.
        mRootView = inflater.inflate(R.layout.fragment_join_room, container, false)
        initView()
        return mRootView
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // The resume start and the pause end pass the same event id and label, so the two calls
        // bracket the time this screen is visible.
        StatisticsUtil.onEventStart(
            "a0000000015",
            "\u52a0\u5165\u623f\u95f4"
        )
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        StatisticsUtil.onEventEnd(
            "a0000000015",
            "\u52a0\u5165\u623f\u95f4"
        )
    }

    private fun initView() {
        mRoomNumberEt = mRootView.findViewById(R.id.et_room_number)
        // An input type of TYPE_NULL keeps the system soft keyboard from appearing, so digits
        // arrive only through JoinRoomKeyboard via input() and delete().
        mRoomNumberEt.inputType = InputType.TYPE_NULL
        // afterTextChanged runs on every edit, including keypad appends, deletes and the clear
        // after entering a room, so the button state always follows the text.
        mRoomNumberEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                checkRoomNumber()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        mJoinRoomBtn = mRootView.findViewById(R.id.btn_join)
        mJoinRoomBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The text is read at click time; an empty number cannot reach here because
                // checkRoomNumber() disables the button.
                joinRoom(mRoomNumberEt.editableText.toString())
            }
        })

        mKeyboard = mRootView.findViewById(R.id.keyboard)
        mKeyboard.mNumberListener = { number -> input(number) }
        mKeyboard.mDeleteListener = { delete() }

        // The watcher only fires on changes, so this call sets the starting state: an empty field
        // gives a disabled button at alpha 0.3.
        checkRoomNumber()
    }

    private fun input(number: Int) {
        // Appending to the Editable fires the TextWatcher, so the button becomes enabled after the
        // first digit.
        mRoomNumberEt.text.append(number.toString())
    }

    private fun delete() {
        val text = mRoomNumberEt.text
        if (text != null) {
            if (text.isNotEmpty()) {
                // Removes only the last character, for example "123" becomes delete(2, 3), giving
                // "12"; an empty or null text is left alone.
                text.delete(text.length - 1, text.length)
            }
        }
    }

    private fun checkRoomNumber() {
        val str = mRoomNumberEt.text
        if (str.isNotEmpty()) {
            mJoinRoomBtn.alpha = 1f
            mJoinRoomBtn.isEnabled = true
        } else {
            mJoinRoomBtn.alpha = 0.3f
            mJoinRoomBtn.isEnabled = false
        }
    }

    private fun joinRoom(roomId: String) {
        // The safe casts yield null if a service is missing or has another type, and in that case
        // joinRoom does nothing at all.
        val chatVideoService =
            ChatRoomServiceMgr.getIns().getService("chat_video") as? IChatVideoService
        val accountService =
            ChatRoomServiceMgr.getIns().getService("chat_account") as? AppAccountService
        val rtcService = ChatRoomServiceMgr.getIns().getService("app_rtc") as AppRtcService?
        if (chatVideoService != null && accountService != null) {
            val userId = accountService.getChatAccount().userId
            val isNotKickOut = rtcService!!.checkNotKickOut()
            // The flag is set before the async search and cleared in both callbacks, so repeated
            // taps are ignored until a result arrives.
            if (isNotKickOut && !mIsJoiningRoom) {
                Logger.t(TAG).d("joinRoom:: id=$roomId")
                mIsJoiningRoom = true
                chatVideoService.searchRoom(roomId,
                    userId,
                    2,
                    0,
                    object : IChatVideoService.CallBack<RoomInfo> {
                        override fun onSuccess(p0: RoomInfo) {
                            Logger.t(TAG).d("joinRoom onSuccess")
                            // A null VIP value is treated as non-VIP.
                            val accountVipInfo = accountService.accountVipInfo.value
                            var accountVip = accountVipInfo?.isVip ?: false
                            // Rooms with live type 1 can only be entered by VIP accounts
                            if (p0.liveType == 1 && !accountVip) {
                                Logger.t(TAG).d("joinRoom onSuccess:: account not vip")
                                SystemUtils.showToast(ContextUtil.getInstance().context, R.string.home_join_room_number_not_exists)
                            } else {
                                Logger.t(TAG).d("joinRoom onSuccess:: enterRoom")
                                chatVideoService.enterRoom(roomId,
                                    userId,
                                    2, 0)
                                // Clearing the field fires the watcher, which disables the button
                                // again.
                                mRoomNumberEt.text.clear()
                            }
                            mIsJoiningRoom = false
                        }

                        override fun onFail() {
                            Logger.t(TAG).d("joinRoom onFail")
                            SystemUtils.showToast(ContextUtil.getInstance().context, R.string.home_join_room_number_not_exists)
                            mIsJoiningRoom = false
                        }
                    })
            }
        }

    }

    private lateinit var mRootView: View
    private lateinit var mRoomNumberEt: EditText
    private lateinit var mJoinRoomBtn: Button
    private lateinit var mKeyboard: JoinRoomKeyboard

    /**
     * True only between the start of searchRoom and its success or failure callback.
     */
    private var mIsJoiningRoom :Boolean = false

    companion object {
        const val TAG = "JoinRoomFragment"
    }

}
