/*
 * Keeps the signed-in state and two user profiles for the app. login() opens the Passport SDK web
 * login, and a success shows a toast, starts sync() and posts a sticky LoginSuccessEvent. sync()
 * starts two separate coroutines. One fetches the Passport profile, falling back to a
 * SharedPreferences cache; the other fetches DumiUserInfo over Retrofit. Both publish through
 * postValue into LiveData that observers read. logout() and a destroyed account in the account
 * center end the SDK session and post a LogoutEvent.
 */
package com.baidu.duer.chatroom.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.common.api.ApiFactory
import com.baidu.chatroom.common.utils.JsonUtil
import com.baidu.duer.chatroom.core.network.NetworkHelper
import com.baidu.duer.chatroom.service.user.DumiUserInfo
import com.baidu.duer.chatroom.service.user.LoginFailedEvent
import com.baidu.duer.chatroom.service.user.LoginSuccessEvent
import com.baidu.duer.chatroom.service.user.LogoutEvent
import com.baidu.duer.chatroom.service.user.PassportPortraitChangeEvent
import com.baidu.duer.chatroom.service.user.PassportUserInfo
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.baidu.duer.chatroom.utils.SystemUtils
import com.baidu.sapi2.PassportSDK
import com.baidu.sapi2.PassportViewManager
import com.baidu.sapi2.SapiAccount
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.SapiWebView
import com.baidu.sapi2.callback.AccountCenterCallback
import com.baidu.sapi2.callback.GetUserInfoCallback
import com.baidu.sapi2.dto.AccountCenterDTO
import com.baidu.sapi2.dto.WebLoginDTO
import com.baidu.sapi2.result.AccountCenterResult
import com.baidu.sapi2.result.GetUserInfoResult
import com.baidu.sapi2.shell.listener.WebAuthListener
import com.baidu.sapi2.shell.result.WebAuthResult
import com.orhanobut.logger.Logger

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import rx.schedulers.Schedulers

/**
 * mContext and mRetrofitApi are obtained once, when the object is first accessed, and every later
 * call reuses them.
 */
object UserManager {

    private const val TAG = "UserManager"

    @Volatile
    var userInfo: MutableLiveData<PassportUserInfo?> = MutableLiveData() // 百度云 SAPI 用户信息
    /**
     * A failed sync never posts null, so the last good value is kept.
     */
    var dumiUserInfo: MutableLiveData<DumiUserInfo?> = MutableLiveData() // 从度咪服务器同步的用户信息
    private val mContext: Context = ContextUtil.getInstance().context
    private val mRetrofitApi: UserApi = ApiFactory.create(UserApi::class.java)
    /**
     * Created on first use by gotoAccountCenter, showSelectPortraitDialog or
     * handleSelectPortraitResult.
     */
    private val mUploadPortraitHelper: UploadPortraitHelper by lazy { UploadPortraitHelper() }

    /**
     * 调用 SAPI 登录界面
     */
    fun login() {
        Logger.t(TAG).d("login")
        // run makes the SDK instance the receiver, so startLogin is called on it.
        PassportSDK.getInstance().run {
            val webLoginDTO = WebLoginDTO()
            webLoginDTO.loginType = "extra_login_with_sms"

            // 支持海外手机号登录
            webLoginDTO.extraParams.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER)

            startLogin(mContext, object : WebAuthListener() {

                override fun onFailure(result: WebAuthResult) {
                    Logger.t(TAG)
                        .d("login onFailed(), resultCode: ${result.resultCode}, resultMsg: ${result.resultMsg}")
                    // A failure with result code -204 shows no toast, but every failure still
                    // posts a LoginFailedEvent.
                    if (result.resultCode != -204) {
                        SystemUtils.showToast(
                            mContext, String.format(
                                "%s，%s", mContext.getString(R.string.user_login_failed),
                                result.resultMsg
                            )
                        )
                    }
                    fireOnLoginFailed(result)
                }

                override fun onSuccess(result: WebAuthResult) {
                    Logger.t(TAG).d("login onSuccess()")
                    SystemUtils.showToast(mContext, R.string.user_login_success)
                    // sync only launches coroutines, so LoginSuccessEvent subscribers may run
                    // before userInfo is filled in.
                    sync()

                    fireOnLoginSuccess(result)
                }

                override fun beforeSuccess(session: SapiAccount) {
                    Logger.t(TAG).d("login beforeSuccess()")
                }
            }, webLoginDTO)
        }
        configTitle()
    }

    /**
     * Styles the login page title: white bar, black text, back button image shown.
     */
    private fun configTitle() {
        PassportViewManager.getInstance().configTitle(PassportViewManager.TitleViewModule().apply {
            bgColor = Color.WHITE // 标题背景色
            titleTextColor = Color.BLACK
            titleText = mContext.resources.getString(R.string.user_login_title) // 标题文字
            leftBtnImgVisible = View.VISIBLE // 返回按钮图片显示或隐藏
        })
    }

    internal fun fireOnLoginSuccess(result: WebAuthResult) {
        // Posted sticky, so a subscriber that registers after the login still receives the last
        // success. The failure event is a plain post and reaches only current subscribers.
        EventBus.getDefault().postSticky(
            LoginSuccessEvent(
                result.resultCode, result.resultMsg
            )
        )
    }

    internal fun fireOnLoginFailed(result: WebAuthResult) {
        EventBus.getDefault()
            .post(LoginFailedEvent(result.resultCode, result.resultMsg))
    }

    /**
     * 退出账户
     */
    fun logout(silentLogout: Boolean) {
        Logger.t(TAG).d("logout")
        // The SDK session is always ended. silentLogout only suppresses the toast and is passed on
        // in LogoutEvent. userInfo and dumiUserInfo are not cleared here.
        SapiAccountManager.getInstance().logout()
        if (!silentLogout) {
            SystemUtils.showToast(mContext, R.string.user_logout_success)
        }
        fireOnLogout(silentLogout)
    }

    private fun fireOnLogout(silentLogout: Boolean) {
        EventBus.getDefault().post(LogoutEvent(silentLogout))
    }

    /**
     * 账户是否登录
     */
    fun isLogin(): Boolean {
        // Any Throwable from the SDK is logged and treated as logged out.
        try {
            return SapiAccountManager.getInstance().isLogin
        } catch (e: Throwable) {
            Logger.t(TAG).w("SapiAccountManager not init")
        }
        return false
    }

    /**
     * 获取bduss
     */
    fun getBduss(): String? {
        // Not guarded like isLogin; gives null when there is no session.
        return SapiAccountManager.getInstance().session?.bduss
    }

    /**
     * 打开用户账户中心
     */
    fun gotoAccountCenter() {
        // The crop callback is set before the account center opens, so portrait edits made there
        // go through the helper.
        mUploadPortraitHelper.setImageCropCallback()
        val accountCenterDTO = AccountCenterDTO()
        accountCenterDTO.refer = AccountCenterDTO.REFER_ACCOUNT_CENTER
        accountCenterDTO.bduss = getBduss()
        PassportSDK.getInstance().loadAccountCenter(object : AccountCenterCallback() {

            override fun onSocialBind(bindUrl: String) {
            }

            override fun onFinish(accountCenterResult: AccountCenterResult) {
                // A destroyed account triggers a silent logout: no toast, and LogoutEvent(true).
                if (accountCenterResult.isAccountDestory) {
                    logout(true)
                }
            }

            override fun onBdussChange() {
                super.onBdussChange()
            }
        }, accountCenterDTO)
    }

    /**
     * 同步用户的基础信息和度咪信息
     */
    fun sync() {
        // Nothing is fetched while logged out. The two syncs run independently, and one failing
        // does not stop the other.
        if (isLogin()) {
            syncUserInfo()
            syncDumiUserInfo()
        }
    }

    fun syncUserInfo() {
        // GlobalScope ties the work to no lifecycle, so it completes even if the caller is gone.
        GlobalScope.launch {
            val newUserInfo = syncUserInfoSuspend()
            Logger.t(TAG).d("sync:: userInfo=$newUserInfo")
            newUserInfo?.let {
                val newPortrait = it.portrait
                // The event fires only if a previous profile exists and the new portrait is
                // non-empty and different. Example: a first sync with userInfo null posts no
                // event; a later sync changing portrait "a" to "b" posts one. userInfo.value may
                // still lag a pending postValue.
                if (!newPortrait.isNullOrEmpty() && userInfo.value != null && newPortrait != userInfo.value?.portrait) {
                    Logger.t(TAG).d("syncUserInfo:: portrait changed")
                    EventBus.getDefault().post(PassportPortraitChangeEvent(newPortrait))
                }
                userInfo.postValue(newUserInfo)
            }
        }
    }

    fun syncDumiUserInfo() {
        GlobalScope.launch {
            // Network and parse errors become null, so the coroutine does not fail and nothing is
            // posted.
            val newUserInfo: DumiUserInfo? = try {
                syncDumiUserInfoSuspend()
            } catch (e: Exception) {
                null
            }
            Logger.t(TAG).d("sync:: dumiUserInfo=$newUserInfo")
            newUserInfo?.let {
                dumiUserInfo.postValue(it)
            }
        }
    }

    internal suspend fun syncUserInfoSuspend(): PassportUserInfo? {
        // Wraps the callback API as a suspend call; the coroutine resumes only from onFinish.
        return suspendCoroutine {
            // Shared by onSuccess and onFinish. It stays null when onSuccess is not called or
            // receives null.
            var myUserInfo: PassportUserInfo? = null
            SapiAccountManager.getInstance().accountService.getUserInfo(object : GetUserInfoCallback() {

                    override fun onBdussExpired(result: GetUserInfoResult?) {
                        Logger.t(TAG).d("syncUserInfo:: onBdussExpired")
                    }

                    override fun onStart() {
                        Logger.t(TAG).d("syncUserInfo:: onStart")
                    }

                    override fun onSuccess(result: GetUserInfoResult?) {
                        Logger.t(TAG).d("syncUserInfo:: onSuccess")
                        // A null result leaves myUserInfo null, so onFinish uses the cache.
                        result ?: return
                        myUserInfo = PassportUserInfo().also { info ->
                            info.uid = result.uid
                            info.portrait = result.portraitHttps
                            info.uname = result.displayname
                            info.phone = result.secureMobile
                        }

                        // 保存到本地
                        SharedPreferencesUtil.put(
                            mContext, "key_passport_user_info", JSON.toJSONString(myUserInfo)
                        )
                    }

                    override fun onFinish() {
                        Logger.t(TAG).d("syncUserInfo:: onFinish")
                        // 返回本地的用户信息缓存
                        if (myUserInfo == null) {
                            val localUserInfoString = SharedPreferencesUtil.get(mContext, "key_passport_user_info", "")
                            myUserInfo = try {
                                JSON.parseObject(localUserInfoString, PassportUserInfo::class.java)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        it.resume(myUserInfo)
                    }

                    // onFailure and onBdussExpired only log; the result is always delivered from
                    // onFinish.
                    override fun onFailure(result: GetUserInfoResult?) {
                        Logger.t(TAG).d("syncUserInfo:: onFailure: ${result?.resultMsg}")
                    }

                }, getBduss())
        }
    }

    internal suspend fun syncDumiUserInfoSuspend(): DumiUserInfo? {
        return suspendCoroutine { continuation ->
            mRetrofitApi.getDumiUserInfo("https://xiaodu.baidu.com/saiya/user/getinfo", NetworkHelper.appServerHeader)
                .subscribeOn(Schedulers.io()).subscribe({ jsonObject ->
                    continuation.resumeWith(kotlin.runCatching {
                        val status = jsonObject?.get("status")?.asInt
                        // Only status 0 parses "data". A missing status or, for example,
                        // {"status":1} resumes with null, so nothing is posted.
                        if (status == 0) {
                            val dataJson = jsonObject.get("data")?.asJsonObject
                            JSON.parseObject(dataJson?.toString(), DumiUserInfo::class.java)
                        } else null
                    })
                }, {
                    // Rx errors resume with the exception, which syncDumiUserInfo turns into null.
                    continuation.resumeWithException(it)
                })
        }
    }

    fun setAgreeDangerousProtocol(agree: Boolean) {
        SapiAccountManager.getInstance().getConfignation().setAgreeDangerousProtocol(agree)
    }

    fun showSelectPortraitDialog(activity: Activity) {
        mUploadPortraitHelper.showUploadDialog(activity)
    }

    /**
     * Passes all arguments unchanged to the helper.
     */
    fun handleSelectPortraitResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        mUploadPortraitHelper.handleSelectPortraitResult(requestCode, resultCode, data, activity)
    }}
