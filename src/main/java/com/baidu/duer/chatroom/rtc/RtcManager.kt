/*
 * Tracks the latest RTC auth status pushed by the RtcSdkImpl callback and shows one kick-out
 * dialog when the status fails with OTHER_DEVICE_LOGIN. init registers the callback. Each status
 * update stores authStatus, closes any showing dialog and reopens it if the session was taken by
 * another device. checkNotKickOut and isKickedOut only read the stored status. The dialog's
 * confirm button shows a loading state and starts account login, and the dialog stays open until
 * the next status arrives; cancel goes to the main activity.
 */
package com.baidu.duer.chatroom.rtc

import android.view.View

import com.baidu.duer.chatroom.commonui.CommonDialog
import com.baidu.duer.chatroom.core.ActivityLifecycleManager
import com.orhanobut.logger.Logger
import com.obvovik.chatroom.websocket.plugin.rtc.business.RtcSdkImpl
import com.obvovik.open.RtcAuthListener
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.service.ServiceNames
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.service.app.AppService

/**
 * Description:Rtc Manager
 *
 */
object RtcManager {

    private val TAG = "RtcManager"
    /**
     * Stays null until the first callback; a null status never equals OTHER_DEVICE_LOGIN, so both
     * checks then report not kicked out.
     */
    var authStatus: RtcAuthListener.AuthStatus? = null
    private var mRtcKickDialog: CommonDialog? = null
    /**
     * Stops a second kick dialog from being stacked. The dismiss listener of the current dialog
     * and the auth callback clear it.
     */
    private var mRtcKickDialogShowing = false

    fun init() {
        addRtcCallback()
    }

    /**
     * Returns false and shows the kick-out dialog when the stored status failed with
     * OTHER_DEVICE_LOGIN; otherwise returns true.
     */
    fun checkNotKickOut(): Boolean {
        if (authStatus?.failCode == RtcAuthListener.AuthFailCode.OTHER_DEVICE_LOGIN) {
            showKickOutDialog()
            return false
        }
        return true
    }

    /**
     * Uses the same test as checkNotKickOut but never shows a dialog.
     */
    fun isKickedOut(): Boolean {
        return authStatus?.failCode == RtcAuthListener.AuthFailCode.OTHER_DEVICE_LOGIN
    }

    fun resetRtc() {
        // Called by Plugin when a LogoutEvent arrives.
        RtcSdkImpl.getInstance().liveLoginOut()
    }

    private fun addRtcCallback() {
        RtcSdkImpl.getInstance().addRtcCallBack(object : RtcSdkImpl.RtcCallBack {
            override fun onAuthStatusChanged(status: RtcAuthListener.AuthStatus) {
                Logger.t(TAG).d("Rtc Callback:: $status")
                RtcManager.authStatus = status
                // An open dialog is closed on every status change, which also ends the loading
                // state started by the confirm button; the check below then reopens it if the new
                // status is still a kick-out.
                mRtcKickDialog?.let { kickDialog ->
                    if (kickDialog.isShowing) {
                        kickDialog.dismissRightLoading()
                        kickDialog.dismiss()
                        mRtcKickDialogShowing = false
                    }
                }
                // Both conditions are required: only a failed status with this code shows the
                // dialog.
                if (!status.success && status.failCode == RtcAuthListener.AuthFailCode.OTHER_DEVICE_LOGIN) {
                    showKickOutDialog()
                }
            }
        })
    }

    fun showKickOutDialog() {
        if (mRtcKickDialogShowing) {
            return
        }
        // With no tracked activity nothing is shown and the flag stays false, so a later call can
        // try again.
        ActivityLifecycleManager.getInstance().lastActivity?.let { activity ->
            mRtcKickDialog = CommonDialog.Builder(activity)
                .message(R.string.rtc_kick_out_dialog_message)
                .positiveButton(R.string.rtc_kick_out_dialog_confirm,
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mRtcKickDialog?.showRightLoading()
                            (ChatRoomServiceMgr.getIns().getService(ServiceNames.CHAT_ACCOUNT) as AppAccountService).login()
                        }
                    })
                .negativeButton(R.string.rtc_kick_out_dialog_cancel,
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            (ChatRoomServiceMgr.getIns().getService(ServiceNames.APP) as AppService).gotoMainActivity()
                            mRtcKickDialog?.dismiss()
                        }
                    }).dismissWhenClickButton(false)
                .build()
            // The identity check stops a dismiss arriving late from an older dialog from clearing
            // the flag that belongs to a newer dialog.
            mRtcKickDialog?.let { dialog ->
                dialog.setOnDismissListener { if (mRtcKickDialog === dialog) mRtcKickDialogShowing = false }
            }
            mRtcKickDialog?.show()
            mRtcKickDialogShowing = true
        }
    }
}
