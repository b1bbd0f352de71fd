/*
 * Manages the chat account session on top of the passport login. It fetches a server-address
 * record (LBS) on a repeating schedule and points the shared network interceptor at the server it
 * names. It signs in either from a persisted account whose token still has more than 15 days left
 * or from a network sign-in request. On success it publishes the account through LiveData, stamps
 * the token into every request's query parameters, and loads VIP info and account config. It
 * clears the session again on logout, a kick message or token expiry.
 */
package com.baidu.duer.chatroom.account.service

import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.baidu.android.common.util.DeviceId
import com.baidu.chatroom.account.service.AccountApi
import com.baidu.chatroom.account.service.AccountService
import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.common.api.ApiFactory
import com.baidu.chatroom.common.utils.JsonUtil
import com.baidu.chatroom.common.utils.VersionUtil
import com.baidu.chatroom.interfaces.base.ChatRoomConstants
import com.baidu.chatroom.interfaces.event.RxBusNull
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.account.AccountConfig
import com.baidu.chatroom.interfaces.service.account.AccountVipInfo
import com.baidu.chatroom.interfaces.service.account.ChatAccount
import com.baidu.chatroom.interfaces.service.account.IAccountService.CallBack
import com.baidu.chatroom.interfaces.service.account.SvcLbs
import com.baidu.chatroom.interfaces.service.websocket.recmodel.WebSocketContent
import com.baidu.duer.chatroom.core.network.NetworkHelper
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.service.rtc.AppRtcService
import com.baidu.duer.chatroom.service.user.LogoutEvent
import com.baidu.duer.chatroom.service.user.PassportPortraitChangeEvent
import com.baidu.duer.chatroom.service.user.UserService
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.baidu.duer.chatroom.utils.SystemUtils
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.thread.EventThread
import com.orhanobut.logger.Logger

import java.util.concurrent.TimeUnit

import kotlin.math.pow

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Describle:账号服务接口
 */
class AppAccountServiceImpl: AppAccountService {

    companion object{
        const val TAG = "AppAccountService"
    }

    /**
     * Guards `loginFromNet` so that only one network sign-in runs at a time. `login(listener)` and
     * `handleTokenExpire` also read it, and it is reset in each terminal callback of the sign-in
     * stream.
     */
    @Volatile
    private var mDoingLogin = false
    /**
     * A one-shot callback: `fireLoginResult` invokes it once and then sets it to null. A later
     * `login(listener)` call overwrites a listener that has not fired yet.
     */
    private var mLoginListener: ((Boolean)->Unit)? = null

    /**
     * Looked up once at construction. When it is null, `login()` always returns early.
     */
    private val mUserService: UserService?
            = ChatRoomServiceMgr.getIns().getService("app_user") as UserService?
    private var mAccount = MutableLiveData<ChatAccount?>()
    /**
     * Set through `postValue` in `requestAccountVipInfo`, unlike the other two LiveData fields,
     * which are assigned directly on the main thread.
     */
    private var mVipInfo = MutableLiveData<AccountVipInfo?>()
    private var mAccountConfig = MutableLiveData<AccountConfig?>()
    /**
     * Last accepted LBS record. It is restored from preferences in `init`, replaced in
     * `requestLbs`, and its `expire` drives the refresh interval.
     */
    private var mSvcLbs: SvcLbs? = null
    /**
     * Recreated whenever a new LBS record is accepted, so calls made afterwards go through a
     * freshly built API instance.
     */
    private lateinit var mAccountApi: AppAccountApi

    /**
     * The stored LBS record must be restored before `setPublicQueryParams`, so that its
     * `apiServer` is applied to the interceptor at startup. Any parse failure, including an empty
     * stored string, leaves `mSvcLbs` null.
     */
    init {
        val svcLbsJson = SharedPreferencesUtil.get(ContextUtil.getInstance().context, "key_svc_lbs", "")
        mSvcLbs = try{
            JSON.parseObject(svcLbsJson, SvcLbs::class.java)
        } catch (e : Exception) {
            null
        }
        // Every token-expiry report from the interceptor ends up in `handleTokenExpire`, which
        // re-signs in over the network.
        NetworkHelper.retrofitInterceptor.setTokenExpireListener { handleTokenExpire() }
        mAccountApi = ApiFactory.create(AppAccountApi::class.java)
        setPublicQueryParams()
        // Both bus registrations are needed: the EventBus handlers react to passport events and
        // the RxBus handler reacts to websocket messages.
        RxBus.get().register(this)
        EventBus.getDefault().register(this)
    }

    override fun getChatAccount(): ChatAccount? {
        return mAccount.value
    }

    override val chatAccountLiveData: LiveData<ChatAccount?> get() {
        return mAccount
    }

    override val accountVipInfo: LiveData<AccountVipInfo?> get() {
        return mVipInfo
    }

    /**
     * Builds a JSON body from the app, OS and device model details. It then polls the LBS server
     * on an IO thread and handles each result on the main thread.
     */
    override fun requestLbs() {
        val requestBody = HashMap<String, String>().apply {
            put("appVersion", VersionUtil.getVersionName(ContextUtil.getInstance().context))
            put("osVersion", "android_" + Build.VERSION.RELEASE)
            put("model", Build.MODEL)
            put("appName", "")
            put("uid", "")
        }.run {
            RequestBody.create(MediaType.parse("application/json"), JsonUtil.toJson(this))
        }
        // On error, retries up to 10 times, with a 2^n second delay for attempt n: 2, 4, 8 … 1024
        // seconds. Once the range is used up, the zip ends and no further retry happens.
        mAccountApi.requestLbs(NetworkHelper.getLbsServer(), requestBody)
            .retryWhen { observable ->
                observable.zipWith(Observable.range(1, 10), { throwable,
                                                             integer ->
                    Logger.t(TAG).w("requestLbs onError: count:${integer}")
                    integer
                }).flatMap { integer ->
                    Observable.timer(2.toDouble().pow(integer).toLong(), TimeUnit.SECONDS)
                }
            }.repeatWhen{observable->
                // 按服务端下发的expire周期重新请求
                observable.flatMap {
                    // The interval is read on every repeat, so a newly accepted record's `expire`
                    // applies from the next cycle. With no record, or no `expire`, it waits 10
                    // seconds.
                    val interval = mSvcLbs?.expire?.toLong() ?: 10L
                    Logger.t(TAG).i("requestLbs interval:$interval")
                    Observable.timer(interval , TimeUnit.SECONDS)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1 {
                svcLbs: SvcLbs? ->
                Logger.t(TAG).i("requestLbs svcLbs:$svcLbs")
                // A record that is not successful is ignored, and the current server stays in use.
                if (svcLbs!= null && svcLbs.isSuccessful()){
                    // When a record is already held, a response with an empty `apiServer` or the
                    // same `apiServer` changes nothing. The first record ever received is always
                    // accepted.
                    if (mSvcLbs != null
                            && (svcLbs.apiServer.isNullOrEmpty()
                            || svcLbs.apiServer == mSvcLbs?.apiServer)){
                        return@Action1
                    }
                    mSvcLbs = svcLbs
                    // After the switch, the API is rebuilt, the record is persisted, and the
                    // interceptor URL is moved to the new `apiServer`.
                    mAccountApi = ApiFactory.create(AppAccountApi::class.java)
                    SharedPreferencesUtil.put(ContextUtil.getInstance().context, "key_svc_lbs", JSON.toJSONString(mSvcLbs))
                    setPublicQueryParams()

                    // Signs in again against the new server, then tells RxBus subscribers on the
                    // "lbs_change" tag that the server changed.
                    login()
                    RxBus.get().post("lbs_change", RxBusNull.INSTANCE)
                }
            }, Action1 {
                throwable: Throwable? ->
                Logger.t(TAG).i("requestLbs onError:$throwable")
            })
    }

    /**
     * Requires a logged-in passport. It tries the persisted account first and falls back to a
     * network sign-in only when the local one is absent or near expiry.
     */
    override fun login(){
        Logger.t(TAG).d("login")
        if (mUserService == null || !mUserService!!.isLogin()) {
            Logger.t(TAG).d("passport not login, return")
            return
        }
        if (loginFromLocal()) {
            Logger.t(TAG).d("loginFromLocal success")
            return
        }
        loginFromNet()
    }

    /**
     * While a network sign-in is running, this only registers the listener, which the running
     * sign-in then answers. If a token is already held, it answers `true` at once, which also
     * refreshes VIP info and config.
     */
    override fun login(listener: (Boolean) -> Unit) {
        Logger.t(TAG).d("login with listener:: mDoingLogin=$mDoingLogin")
        mLoginListener = listener
        if (mDoingLogin) {
            return
        } else if (mAccount.value?.token.isNullOrEmpty()) {
            Logger.t(TAG).d("login with listener:: mAccount.value?.token.isNullOrEmpty()")
            login()
        } else {
            Logger.t(TAG).d("login with listener:: fireLoginResult true")
            fireLoginResult(true)
        }
    }

    /**
     * Clears only the account and its persisted copy. The VIP info and config LiveData keep their
     * last values.
     */
    override fun loginOut() {
        Logger.t(TAG).d("loginOut")
        // Setting the account to null first means `setPublicQueryParams` sends an empty `rtcToken`
        // from now on.
        mAccount.value = null
        setPublicQueryParams()
        SharedPreferencesUtil.remove(ContextUtil.getInstance().context, "key_chat_account")
    }

    /**
     * A null `avatar` or `nickname` means "keep the current value", so the request always carries
     * both fields.
     */
    override fun setChatAccount(avatar: String?, nickname: String?,
                                callBack: CallBack<ChatAccount>?) {
        Logger.t(TAG).d("setChatAccount:: avatar=$avatar, nickname=$nickname")
        val paramsJson = JSONObject()
        // Example: with `avatar = null` and `nickname = "x"`, the body holds the stored avatar and
        // "x".
        paramsJson.put("avatar", avatar ?: mAccount.value?.avatar)
        paramsJson.put("nickname", nickname ?: mAccount.value?.nickName)
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                                             paramsJson.toJSONString())
        mAccountApi.setProfile(requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ account ->
                    if (account != null && account.isSuccessful()) {
                        // The in-memory account is updated in place and persisted. If no account
                        // is loaded, the call reports failure even though the server accepted the
                        // change.
                        mAccount.value?.also {
                            it.avatar = avatar ?: it.avatar
                            it.nickName = nickname ?: it.nickName
                            mAccount.value = it
                            SharedPreferencesUtil.put(ContextUtil.getInstance().context,
                                    "key_chat_account", JSON.toJSONString(it))
                            RxBus.get().post("update_success", RxBusNull.INSTANCE)
                            Logger.t(TAG).d("setChatAccount:: onSuccess")
                            callBack?.onSuccess(it)
                        } ?: run {
                            Logger.t(TAG).d("setChatAccount:: onFail mAccount value null")
                            callBack?.onFail()
                        }
                    } else {
                        Logger.t(TAG).d("setChatAccount:: onFail")
                        callBack?.onFail()
                    }
                }, { throwable ->
                    Logger.t(TAG).i("setChatAccount onError: $throwable")
                    RxBus.get().post("update_fail", RxBusNull.INSTANCE)
                    callBack?.onFail()
                })
    }

    /**
     * Wraps the request in a url/params envelope sent to the Duer server, using the current token,
     * which is null when no account is loaded.
     */
    override fun getAccountVipInfo(callBack: CallBack<AccountVipInfo>?) {
        Logger.t(TAG).d("getAccountVipInfo")
        val paramsJson = JSONObject()
        paramsJson.put("url", "dueros://rtcChatRoomAccount/api/v1/account/vip")
        paramsJson.put("params", JSONObject().apply{
            put("appId", ChatRoomConstants.getRtcAppId())
            put("token", mAccount.value?.token)
        })
        mAccountApi.getAccountVipInfo(NetworkHelper.getDuerServer(),
                RequestBody.create(MediaType.parse("application/json"), paramsJson.toJSONString()),
                NetworkHelper.appServerHeader)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ jsonObject ->
                            try{
                                // Any missing field, wrong type or empty `resources` array throws
                                // here. The catch turns that into null, so the callback gets
                                // `onFail`.
                                val status = jsonObject.get("status").asInt
                                val msg = jsonObject.get("msg").asString
                                Logger.t(TAG).d("getAccountVipInfo result status:$status msg:$msg")
                                if (status == 0) {
                                    // The result is read from `data.resources[0].payload` and
                                    // mapped onto `AccountVipInfo`, and it still has to pass its
                                    // own `isSuccessful` check.
                                    val dataElement = jsonObject.get("data")
                                    val payLoadElement = dataElement.asJsonObject
                                            .getAsJsonArray("resources").get(0).asJsonObject
                                            .get("payload")
                                    JsonUtil.toObject(payLoadElement.asJsonObject.toString(),
                                                      AccountVipInfo::class.java)
                                } else {
                                    null
                                }
                            } catch (e: Exception) {
                                null
                            }.let { data ->
                                if (data != null && data.isSuccessful()) {
                                    callBack?.onSuccess(data)
                                } else {
                                    callBack?.onFail()
                                }
                            }
                        }, { throwable ->
                           callBack?.onFail()
                       })
    }

    // The plugin module's account service has these lists working; handed on to it.
    private val mRandomProfiles by lazy { AccountService(ApiFactory.create(AccountApi::class.java)) }

    override fun getRandomAvatars(callBack: CallBack<List<String>>?) {
        mRandomProfiles.getRandomAvatars(callBack)
    }

    override fun getRandomNicknames(callBack: CallBack<List<String>>?){
        mRandomProfiles.getRandomNicknames(callBack)
    }

    override val accountConfig: LiveData<AccountConfig?> get() {
        return mAccountConfig
    }

    /**
     * 切到UI线程执行
     */
    private fun handleTokenExpire() {
        // Token-expiry reports can arrive from a network thread, so all state changes are moved
        // onto the UI thread.
        Logger.t(TAG).d("handleTokenExpire")
        SystemUtils.runInUiThreadSafely(Runnable {
            // A sign-in already in flight will supply a new token, so a second one is not started.
            if (mDoingLogin) return@Runnable
            // The stale token is blanked both in the query parameters and in the cached account.
            // This makes `login(listener)` see an empty token and start a fresh sign-in.
            NetworkHelper.retrofitInterceptor.setPublicQueryParam("rtcToken", "")
            mAccount.value?.let {
                it.token = ""
                mAccount.value = it
            }
            // When the RTC service reports the user as kicked out, the token stays cleared and no
            // re-sign-in is attempted.
            val rtcService = ChatRoomServiceMgr.getIns().getService("app_rtc") as AppRtcService?
            if (rtcService != null && rtcService.isKickedOut()){
                return@Runnable
            }
            loginFromNet()
        })
    }

    /**
     * A passport portrait change pushes the new avatar to the chat profile and leaves the nickname
     * as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassPortraitChangeEvent(event: PassportPortraitChangeEvent) {
        setChatAccount(event.portrait, null, null)
    }

    /**
     * Logging out of the passport also ends the chat session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassLogoutEvent(event: LogoutEvent) {
        loginOut()
    }

    /**
     * Receives every RxBus post tagged "websocketcontent", but only the "kicklogin" message type
     * clears the session.
     */
    @com.hwangjr.rxbus.annotation.Subscribe(tags = [com.hwangjr.rxbus.annotation.Tag("websocketcontent")],
            thread = EventThread.MAIN_THREAD)
    fun kickLogin(webSocketContent: WebSocketContent<*>) {
        if (webSocketContent.msgType == "kicklogin") {
            loginOut()
        }
    }

    /**
     * 设置每个请求都带上rtcAppId和token
     */
    private fun setPublicQueryParams(){
        // These values are stored on the shared interceptor, so every later request carries the
        // current app id and token. An empty token is sent when no account is loaded.
        NetworkHelper.retrofitInterceptor.setPublicQueryParam("rtcAppId", ChatRoomConstants.getRtcAppId())
        NetworkHelper.retrofitInterceptor.setPublicQueryParam("rtcToken",
                mAccount.value?.token ?: "")
        // The server URL is changed only when an LBS record with an `apiServer` exists. Otherwise
        // the interceptor keeps its previous URL.
        mSvcLbs?.apiServer?.let {
            NetworkHelper.retrofitInterceptor.setUrl(it)
        }
    }

    /**
     * 从本地获取帐号信息
     */
    private fun loginFromLocal(): Boolean {
        // Returns `true` only when it has fully restored the session, including firing a
        // successful login result.
        Logger.t(TAG).d("loginFromLocal")
        val chatAccountJson = SharedPreferencesUtil.get(ContextUtil.getInstance().context,
                "key_chat_account", "") as String?
        if (chatAccountJson.isNullOrEmpty()) {
            Logger.t(TAG).d("loginFromLocal:: chatAccountJson.isNullOrEmpty()")
            return false
        }
        // A null parse result falls back to network sign-in.
        val chatAccountSp = JSON.parseObject(chatAccountJson, ChatAccount::class.java)
        Logger.t(TAG).d("loginFromLocal:: find account SP = $chatAccountSp")
        if (chatAccountSp == null) return false
        // `tokenExpiredAt` is compared in seconds. Example: a token with 20 days left has
        // 1,728,000 seconds remaining, which exceeds 1,296,000 (15 days), so it is reused. With 10
        // days left, a network sign-in follows.
        val currentTime = System.currentTimeMillis() / 1000
        // token剩余有效期超过15天才使用本地帐号
        return if (chatAccountSp.tokenExpiredAt - currentTime > 15 * 24 * 3600) {
            Logger.t(TAG).d("loginFromLocal:: interval valid")
            mAccount.value = chatAccountSp
            setPublicQueryParams()
            RxBus.get().post("user_login_success", RxBusNull.INSTANCE)
            fireLoginResult(true)
            true
        } else {
            Logger.t(TAG).d("loginFromLocal:: interval invalid")
            false
        }
    }

    /**
     * Posts a sign-in request through the Duer server envelope, identifying the device by its
     * CUID. It retries up to 2 times, after 2 and then 4 seconds.
     */
    private fun loginFromNet() {
        if (mDoingLogin) {
            Logger.t(TAG).d("loginFromNet:: mDoingLogin true, return")
            return
        }
        // The flag is set before subscribing and cleared in `onNext`, `onError` and `onCompleted`,
        // so a new sign-in can only start once this one has finished.
        mDoingLogin = true
        val paramsJson = JSONObject()
        paramsJson.put("url", "dueros://rtcChatRoomAccount/api/v1/account/signin/app")
        paramsJson.put("params", JSONObject().apply{
            put("appId", ChatRoomConstants.getRtcAppId())
            put("deviceId", DeviceId.getCUID(ContextUtil.getInstance().context))
        })
        Logger.t(TAG).d("loginFromNet request:: ${paramsJson.toJSONString()}")
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                                             paramsJson.toJSONString())
        // Records whether `onNext` already reported a result, so that `onCompleted` does not
        // report a second one.
        var resultFired = false
        mAccountApi.login(NetworkHelper.getDuerServer(), requestBody, NetworkHelper.appServerHeader)
                .retryWhen { observable ->
                    observable.zipWith(Observable.range(1, 2), { throwable,
                                                                integer ->
                        Logger.t(TAG).w("login onError:$throwable")
                        integer
                    }).flatMap { integer ->
                        Observable.timer(2.toDouble().pow(integer).toLong(), TimeUnit.SECONDS)
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsonObject ->
                                    Logger.t(TAG).d("login result json:: $jsonObject")
                                    // Uses the same `data.resources[0].payload` extraction as the
                                    // VIP request. Any structural mismatch yields null.
                                    val account = try{
                                        val status = jsonObject.get("status").asInt
                                        if (status == 0){
                                            val dataElement = jsonObject.get("data")
                                            val payLoadElement = dataElement.asJsonObject
                                                    .getAsJsonArray("resources").get(0).asJsonObject
                                                    .get("payload")
                                            JsonUtil.toObject(payLoadElement.asJsonObject.toString(),
                                                              ChatAccount::class.java)
                                        } else {
                                            null
                                        }
                                    } catch (e: Exception){
                                        null
                                    }

                                    // An unsuccessful or unparsable account fires nothing here,
                                    // and the failure is reported from `onCompleted` instead.
                                    if (account != null && account.isSuccessful()) {
                                        mAccount.value = account
                                        resultFired = true
                                        // An account in any other status is still held in
                                        // LiveData, but it is not persisted and the sign-in counts
                                        // as failed.
                                        if (account.status == ChatAccount.STATUS_NORMAL) {
                                            SharedPreferencesUtil.put(ContextUtil.getInstance().context,
                                                                      "key_chat_account",
                                                                      JSON.toJSONString(account))
                                            setPublicQueryParams()
                                            RxBus.get().post("user_login_success", RxBusNull.INSTANCE)
                                            fireLoginResult(true)
                                        } else {
                                            RxBus.get().post("user_login_fail", RxBusNull.INSTANCE)
                                            fireLoginResult(false)
                                        }
                                    }
                                    Logger.t(TAG).i("login :$account")
                                    // Cleared here as well as in `onCompleted`, because `onError`
                                    // ends the stream without `onCompleted` running.
                                    mDoingLogin = false
                }, { throwable ->
                    Logger.t(TAG).i("login onError: $throwable")
                    RxBus.get().post("user_login_fail", RxBusNull.INSTANCE)
                    fireLoginResult(false)
                    mDoingLogin = false
                }, {
                    Logger.t(TAG).i("login onCompleted:")
                    // This covers the cases where onNext reported nothing: retries used up, or a
                    // parse failure or unsuccessful account. When onNext already fired a result
                    // for this login, nothing is fired twice.
                    if (!resultFired) {
                        RxBus.get().post("user_login_fail", RxBusNull.INSTANCE)
                        fireLoginResult(false)
                    }
                    mDoingLogin = false
                })
    }

    /**
     * On success, it also starts the follow-up VIP info and config requests before the listener is
     * called.
     */
    private fun fireLoginResult(isSuccess: Boolean){
        if (isSuccess) {
            requestAccountVipInfo()
            requestAccountConfig()
        }
        // The listener is cleared after it runs, so each `login(listener)` call gets at most one
        // answer.
        mLoginListener?.invoke(isSuccess)
        mLoginListener = null
    }

    /**
     * The result is published into `mVipInfo`. A failure is only logged and leaves the previous
     * value in place.
     */
    private fun requestAccountVipInfo() {
        getAccountVipInfo(object : CallBack<AccountVipInfo> {
            override fun onSuccess(resp: AccountVipInfo) {
                Logger.t(TAG).d("requestAccountVipInfo:: onSuccess")
                mVipInfo.postValue(resp)
            }

            override fun onFail() {
                Logger.t(TAG).d("requestAccountVipInfo:: onFail")
            }
        })
    }

    /**
     * A fresh config is persisted before it is published. A null response falls back to the last
     * persisted config, and a request error changes nothing.
     */
    private fun requestAccountConfig() {
        mAccountApi.getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accountConfig ->
                    Logger.t(TAG).d("requestAccountConfig:: onSuccess")
                    // A parse failure or missing stored config yields null, which is then
                    // published as the config.
                    val config = if (accountConfig == null) {
                        try {
                            JSON.parseObject(SharedPreferencesUtil.get(ContextUtil.getInstance().context,
                                            "key_account_config", "") as String,
                                             AccountConfig::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        SharedPreferencesUtil.put(ContextUtil.getInstance().context,
                                                  "key_account_config", JSON.toJSONString(accountConfig))
                        accountConfig
                    }
                    mAccountConfig.value = config
                }, { throwable ->
                    Logger.t(TAG).d("requestAccountConfig:: onFail")
                })
    }

    /**
     * Returns the fixed name "chat_account".
     */
    override fun getServiceName(): String {
        return "chat_account"
    }
}
