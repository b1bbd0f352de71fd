/*
 * Manages the chat account on the Android side: it finds the API server through a location request
 * that polls forever, signs in from a cached account or over the network, keeps the account in
 * shared preferences and announces each result as RxBus events. mAccount, mSvcLbs and the query
 * parameters held by myRetrofitInterceptor are the shared state; setPublicQueryParams copies the
 * first two into the interceptor after each change. The first constructor needs a fixed order:
 * build Retrofit, initialise preferences, restore the cached address, create the API, then start
 * polling and login. The other public methods update the profile, fetch random avatars or
 * nicknames and query VIP info over the same API.
 */
package com.baidu.chatroom.account.service;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.common.api.ApiFactory;
import com.baidu.chatroom.common.api.RetrofitFactory;
import com.baidu.chatroom.common.api.SubscriberAdapter;
import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.common.utils.SharedPreferencesUtil;
import com.baidu.chatroom.common.utils.VersionUtil;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.IMaster;
import com.baidu.chatroom.interfaces.service.account.AccountVipInfo;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.account.RandomAvatars;
import com.baidu.chatroom.interfaces.service.account.RandomNickNames;
import com.baidu.chatroom.interfaces.service.account.SvcLbs;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.WebSocketContent;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Acts as its own TokenExpireListener: initRetrofitFactory registers this with the interceptor,
 * which calls onTokenExpire.
 */
public class AccountService implements IAccountService, TokenExpireListener {

    private Logger LOGGER = Logger.getLogger("AccountService");

    private static final String SPF_KEY_SVCLBS = "svcLbs";
    private static final String SPF_KEY_CHATACCOUNT = "chatAccount";
    /**
     * Key for the bduss, xiaoduId and deviceId strings joined in that order. The joined string is
     * stored with the account after a successful network login, and loginFromLocal compares the
     * current joined string against it.
     */
    private static final String SPF_KEY_LAUNCHER_PARAMS = "bdussXiaoduIdDeviceId";

    /**
     * Set by the login paths and read by every request builder. It is volatile because
     * loginFromNet sets it from the io scheduler thread, while RxBus handlers such as
     * accountUpdate read it on the main thread.
     */
    private volatile ChatAccount mAccount;
    /**
     * Lets only one loginFromNet request run at a time. It is set before the request is sent and
     * cleared in onNext, onCompleted and onError.
     */
    private volatile boolean logining = false;
    /**
     * The constructor restores it from preferences, and requestLbs replaces it only when the API
     * server changes. Its expire value sets the polling interval.
     */
    private SvcLbs mSvcLbs; //服务地址

    private AccountApi mAccountApi;

    /**
     * Stays null when the API-only constructor is used, so setPublicQueryParams and onTokenExpire
     * skip their interceptor updates.
     */
    private MyRetrofitInterceptor myRetrofitInterceptor;

    public AccountService() {
        // Registered first so kickLogin and accountUpdate receive events, including the
        // user_login_success that login() at the end of this constructor can post synchronously
        // from the cache.
        RxBus.get().register(this);

        // Runs before ApiFactory.create below, because it builds the Retrofit instance and
        // registers it with RetrofitFactory.
        initRetrofitFactory(); //初始化网络相关设置

        //账号本地存储初始化
        if (!SharedPreferencesUtil.INSTANCE.isInit()) {
            // The preferences singleton must be ready before the cached service address and
            // account are read.
            SharedPreferencesUtil.INSTANCE.init(ContextUtil.getInstance().getContext());
        }
        String strSvcLbs = SharedPreferencesUtil.INSTANCE.getStringValue(SPF_KEY_SVCLBS, null);
        if (!TextUtils.isEmpty(strSvcLbs)) {
            // Restoring the cached address lets setPublicQueryParams point the interceptor at the
            // last known API server before a fresh location result arrives.
            mSvcLbs = JsonUtil.toObject(strSvcLbs, SvcLbs.class);
        }
        mAccountApi = ApiFactory.create(AccountApi.class);

        // mAccount is still null here, so only an empty rtcToken and the cached API server are
        // applied.
        setPublicQueryParams();
        // Starts the endless location polling. login() below does not wait for it, and requestLbs
        // calls login() again if the API server changes.
        requestLbs();
        login();
    }

    /**
     * Only the API, nothing started: for the app's account service, which hands its random avatar
     * and nickname lists on to this one.
     */
    public AccountService(AccountApi accountApi) {
        mAccountApi = accountApi;
    }

    /**
     * Copies the token and API server into the interceptor so that later requests carry the
     * current values. It must be called after any change to mAccount.token or mSvcLbs.
     */
    private void setPublicQueryParams() {
        if (null != myRetrofitInterceptor) {
            myRetrofitInterceptor.setPublicQueryParam("rtcAppId", "YOUR_RTC_APP_ID");
            myRetrofitInterceptor.setPublicQueryParam("rtcToken", null == mAccount ? "" : mAccount.token);

            // A missing or empty apiServer leaves the interceptor on its current URL, which at
            // first is the default set in initRetrofitFactory.
            if (null != mSvcLbs && !TextUtils.isEmpty(mSvcLbs.apiServer)) {
                myRetrofitInterceptor.setUrl(mSvcLbs.apiServer);
            }
        }
    }

    @Override
    public ChatAccount getChatAccount() {
        return mAccount;
    }

    @Override
    public void requestLbs() {
        HashMap<String, String> params = new HashMap<>();
        // Describes the device to the location server; appName and uid are sent as empty strings.
        params.put("appVersion", VersionUtil.getVersionName(ContextUtil.getInstance().getContext()));
        params.put("osVersion", "android_" + Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("appName", "");
        params.put("uid", "");

        String requestJson = JsonUtil.toJson(params);
        RequestBody body = RequestBody.create(
        MediaType.parse("application/json"), requestJson);
        // retry with exponential backoff on error, then repeat after the lbs expire interval
        mAccountApi.requestLbs(com.baidu.chatroom.interfaces.base.ChatRoomConstants.getLbsServer(), body)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Each error is paired with the next number from range(1, 10), and retry n
                        // waits 2^n seconds, so the waits are 2, 4, 8 up to 1024 seconds. After
                        // the tenth retry the range runs out and the retry stage completes instead
                        // of erroring. The repeat stage then treats that like an ordinary
                        // completion.
                        return observable.zipWith(Observable.range(1, 10),
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer i) {
                                        LOGGER.info("requestLbs onError: count:" + i);
                                        return i;
                                    }
                                }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                                    @Override
                                    public Observable<? extends Long> call(Integer count) {
                                        return Observable.timer((long) Math.pow(2.0, count),
                                                TimeUnit.SECONDS);
                                    }
                                });
                    }
                }).repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.flatMap(new Func1<Void, Observable<?>>() {
                            @Override
                            public Observable<?> call(Void aVoid) {
                                // Read on every repeat, so the expire value of a newly accepted
                                // result takes effect on the next round. With no result accepted
                                // yet, polling runs every 10 seconds; for example, expire 300
                                // starts a new request five minutes after the previous one
                                // completes.
                                long interval = null != mSvcLbs ? mSvcLbs.expire : 10;
                                LOGGER.info("requestLbs interval:" + interval);
                                return Observable.timer(interval, TimeUnit.SECONDS);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new SubscriberAdapter<SvcLbs>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.info("requestLbs onError:" + (null == throwable ? null : throwable.toString()));
                    }

                    @Override
                    public void onNext(SvcLbs result) {
                        LOGGER.info("requestLbs svcLbs:" + (null == result ? null : result.toString()));

                        // Empty or unsuccessful responses are ignored, and the previous mSvcLbs
                        // stays in force.
                        if (null == result || !result.isSuccessful()) {
                            return;
                        }

                        // A result is adopted when nothing was accepted before, or when it names a
                        // non-empty API server that differs from the current one. A result with
                        // the same server is dropped even if its expire differs, so the polling
                        // interval keeps the old value.
                        if (null == mSvcLbs || (!TextUtils.isEmpty(result.apiServer)
                                && !result.apiServer.equals(mSvcLbs.apiServer))) {
                            mSvcLbs = result;
                            // The API proxy is rebuilt once mSvcLbs has changed, before the
                            // interceptor URL is updated and login runs against the new server.
                            mAccountApi = ApiFactory.create(AccountApi.class);
                            SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_SVCLBS,
                                    JsonUtil.toJson(mSvcLbs)).commit();
                            setPublicQueryParams();
                            // Login is repeated for the new server; the local cache may satisfy it
                            // without a network call.
                            login();

                            // Posted last, so lbs_change subscribers see the updated address and
                            // query parameters.
                            RxBus.get().post("lbs_change", RxBusNull.INSTANCE);
                        }
                    }
                });
    }

    @Override
    public void login() {
        // The cached login is tried first. A network sign-in starts only when the cache fails, and
        // it is skipped if another sign-in is already running.
        if (loginFromLocal()) {
            return;
        }

        loginFromNet();
    }

    /**
     * Returns true only when a cached account exists, the current identifiers match the ones
     * stored with it, and its token has enough life left. In that case it also updates the
     * interceptor and posts user_login_success. Otherwise the caller falls back to the network.
     */
    private boolean loginFromLocal() {
        String bduss = DeviceInfoUtil.getUserInfo("device_bduss");
        String xiaoduId = DeviceInfoUtil.getUserInfo("family_number");
        String deviceId = DeviceInfoUtil.getUserInfo("dumi_user_device_id");
        StringBuilder buffer = new StringBuilder();
        // A null identifier is appended as the text "null", so the string can still be compared;
        // loginFromNet joins the identifiers in the same order.
        buffer.append(bduss).append(xiaoduId).append(deviceId);
        LOGGER.info("user_device_id=" + deviceId);
        String strChatAccount = SharedPreferencesUtil.INSTANCE.getStringValue(SPF_KEY_CHATACCOUNT, null);
        // bduss + xiaoduId + deviceId saved at the last successful login
        String launcherParams = SharedPreferencesUtil.INSTANCE.getStringValue(SPF_KEY_LAUNCHER_PARAMS, null);
        if (!TextUtils.isEmpty(strChatAccount) && buffer.toString().equals(launcherParams)) {
            // mAccount is replaced even when the expiry check below fails, so getChatAccount
            // returns this cached account until a network login replaces it.
            mAccount = JsonUtil.toObject(strChatAccount, ChatAccount.class);
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            // the cached token must stay valid for more than 15 more days
            if (mAccount.tokenExpiredAt - currentTimeSeconds > 1296000L) {
                setPublicQueryParams();

                RxBus.get().post("user_login_success", RxBusNull.INSTANCE);
                return true;
            }
        }
        return false;
    }

    /**
     * Records a stat event when any of the five identifiers is null or empty. It never stops the
     * login, which goes on with whatever values were read.
     */
    private void checkLoginParam(String bduss,String xiaoduId,String deviceId,String cuid,String clientId) {
        if ((TextUtils.isEmpty(bduss) || TextUtils.isEmpty(xiaoduId) || TextUtils.isEmpty(deviceId)) ||
                (TextUtils.isEmpty(cuid) || TextUtils.isEmpty(clientId))) {
            CESStatUtil.statChatRoomEvent(CESStatData.Account.CHATROOM_ACCOUNT_PARAM_ERROR, null);
        }
    }
    private void loginFromNet() {
        // Returns silently while a sign-in is running, so a caller arriving now gets no event of
        // its own and must rely on the event posted by the running request.
        if (logining) {
            return;
        }
        logining = true;

        final String bduss = DeviceInfoUtil.getUserInfo("device_bduss");
        final String xiaoduId = DeviceInfoUtil.getUserInfo("family_number");
        final String deviceId = DeviceInfoUtil.getUserInfo("dumi_user_device_id");
        final String cuid = DeviceInfoUtil.getUserInfo("dumi_cuid");
        final String clientId = DeviceInfoUtil.getUserInfo("device_client_id");
        checkLoginParam(bduss,xiaoduId,deviceId,cuid,clientId);
        final StringBuilder strBuilder = new StringBuilder();
        // Built now but stored only after a successful sign-in, as the value loginFromLocal
        // compares against.
        strBuilder.append(bduss).append(xiaoduId).append(deviceId);
        // Mode 1 is used when no home service is registered.
        int mode = 1;
        IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
        if (null != homeService) {
            mode = homeService.getMode();
        }
        try {
            // The request body carries the target URL plus a params object with the app id,
            // xiaoduId, userDeviceId and mode. It is sent to ChatRoomConstants.getDuerServer with
            // the headers from getDuerHeaders.
            JSONObject mainJson = new JSONObject();
            mainJson.put("url", "dueros://rtcChatRoomAccount/api/v1/account/signin/show");
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("appId", "YOUR_RTC_APP_ID");
            paramsJson.put("xiaoduId", xiaoduId);
            paramsJson.put("userDeviceId", deviceId);
            paramsJson.put("mode", mode);
            mainJson.put("params", paramsJson);

            RequestBody body = RequestBody.create(
            MediaType.parse("application/json"), mainJson.toString());
            Map<String,String> headerParams = getDuerHeaders(bduss, cuid, clientId);
            String strSvcDueros = com.baidu.chatroom.interfaces.base.ChatRoomConstants.getDuerServer();
            mAccountApi.login(strSvcDueros, body,headerParams)
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            // Allows two retries, after 2 and 4 seconds. A third error completes
                            // the retry stage, so onCompleted runs with resultPosted still false
                            // and posts user_login_fail.
                            return observable.zipWith(Observable.range(1, 2),
                                    new Func2<Throwable, Integer, Integer>() {
                                        @Override
                                        public Integer call(Throwable throwable, Integer i) {
                                            LOGGER.info("login onError:" + throwable);
                                            return i;
                                        }
                                    }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                                        @Override
                                        public Observable<? extends Long> call(Integer count) {
                                            return Observable.timer((long) Math.pow(2.0, count),
                                                    TimeUnit.SECONDS);
                                        }
                                    });
                        }
                    }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<JsonObject>() {
                // Set once onNext has posted an outcome, so onCompleted knows whether it still has
                // to report failure.
                private boolean resultPosted;

                @Override
                public void onCompleted() {
                    LOGGER.info("login onCompleted:");

                    //登录失败时，做发送通知处理
                    if (!resultPosted) {
                        // This also covers a reply whose status is not 0 or whose payload failed
                        // to parse, because onNext posts nothing in those cases.
                        RxBus.get().post("user_login_fail", RxBusNull.INSTANCE);
                    }
                    logining = false;
                }

                @Override
                public void onError(Throwable throwable) {
                    LOGGER.info("login onError: " + throwable);
                    RxBus.get().post("user_login_fail", RxBusNull.INSTANCE);
                    logining = false;
                }
                @Override
                public void onNext(JsonObject result) {
                    // The reply is expected to hold status and msg at the top level and, on status
                    // 0, the account JSON at data.resources[0].payload. A missing field or wrong
                    // type throws, is logged, and leaves account null.
                    ChatAccount account = null;
                    try {
                        int status = result.get("status").getAsInt();
                        String msg = result.get("msg").getAsString();
                        if (status == 0) {
                            account = JsonUtil.toObject(result.get("data").getAsJsonObject().
                                    getAsJsonArray("resources").get(0).getAsJsonObject().
                                    get("payload").getAsJsonObject().toString(), ChatAccount.class);
                        }
                        LOGGER.info("login result status:" + status + " msg:" + msg);
                    } catch (Throwable e) {
                        LOGGER.warning("login onError:" + e);
                    }

                    // A null or unsuccessful account posts nothing here, which leaves the fail
                    // event to onCompleted.
                    if (null != account && account.isSuccessful()) {
                        mAccount = account;
                        resultPosted = true;
                        // Only an account in STATUS_NORMAL is cached and activated. Any other
                        // status still replaces mAccount but is reported as a login failure, and
                        // nothing is written to preferences.
                        if (mAccount.status == ChatAccount.STATUS_NORMAL) {
                            // The account and the joined identifiers are stored together so that a
                            // later loginFromLocal can match them.
                            SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_CHATACCOUNT, JsonUtil.toJson(account)).commit();
                            SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_LAUNCHER_PARAMS, strBuilder.toString()).commit();
                            setPublicQueryParams();

                            RxBus.get().post("user_login_success", RxBusNull.INSTANCE);
                        } else {
                            RxBus.get().post("user_login_fail", RxBusNull.INSTANCE);
                        }
                    }
                    // Cleared here as well, so a new loginFromNet can start once a reply has
                    // arrived.
                    logining = false;
                }
            });
        } catch (Throwable throwable) {
            LOGGER.warning("login onError:" + throwable);
        }
    }

    @Override
    public void loginOut() {
        // Only the token is cleared; mAccount keeps its other fields, and getChatAccount still
        // returns it.
        if (null != mAccount) {
            mAccount.token = "";
        }
        setPublicQueryParams();
        // Removing both keys means the next login() cannot use the cache and must sign in over the
        // network.
        SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_CHATACCOUNT, null).putString(SPF_KEY_LAUNCHER_PARAMS, null).commit();
    }

    /**
     * Sends the new avatar and nickname, and changes the local account and its cache only after
     * the server accepts them. There is no observeOn, so the callback and events run on the io
     * scheduler thread.
     */
    @Override
    public void setChatAccount(final String avatar, final String nickname, final CallBack<ChatAccount> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", avatar);
        params.put("nickname", nickname);

        String requestJson = JsonUtil.toJson(params);
        RequestBody body = RequestBody.create(
        MediaType.parse("application/json"), requestJson);
        mAccountApi.setProbile(body).subscribeOn(Schedulers.io())
                .subscribe(new SubscriberAdapter<ErrorCode>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.info("setChatAccount onError: " + throwable);
                        RxBus.get().post("update_fail", RxBusNull.INSTANCE);

                        if (null != callBack) {
                            callBack.onFail();
                        }
                    }

                    @Override
                    public void onNext(ErrorCode result) {
                        if (null == result || !result.isSuccessful()) {
                            RxBus.get().post("update_fail", RxBusNull.INSTANCE);
                            if (null != callBack) {
                                callBack.onFail();
                            }
                            return;
                        }

                        // With no account loaded, the accepted change is not mirrored locally. The
                        // callback reports failure and no update event is posted.
                        if (null != mAccount) {
                            mAccount.avatar = avatar;
                            mAccount.nickName = nickname;
                            SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_CHATACCOUNT,
                                    JsonUtil.toJson(mAccount)).commit();
                            RxBus.get().post("update_success", RxBusNull.INSTANCE);

                            if (null != callBack) {
                                callBack.onSuccess(mAccount);
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches avatar choices for the current home mode, or mode 1 without a home service, and
     * delivers them on the Android main thread. An unsuccessful reply calls onFail without posting
     * get_randomavatars_fail, which only transport errors post.
     */
    @Override
    public void getRandomAvatars(final CallBack<List<String>> callBack) {
        int mode = 1;

        IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
        if (null != homeService) {
            mode = homeService.getMode();
        }
        mAccountApi.getRandomAvatars(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<RandomAvatars>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.info("getRandomAvatars onError: " + throwable);
                        RxBus.get().post("get_randomavatars_fail", RxBusNull.INSTANCE);

                        if (null != callBack) {
                            callBack.onFail();
                        }
                    }

                    @Override
                    public void onNext(RandomAvatars result) {
                        if (null != result && result.isSuccessful()) {
                            RxBus.get().post("get_randomavatars_success", RxBusNull.INSTANCE);

                            if (null != callBack) {
                                callBack.onSuccess(result.avatars);
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as getRandomAvatars with the nickname endpoint and nickname events. An
     * unsuccessful reply likewise fails the callback without posting an event.
     */
    @Override
    public void getRandomNicknames(final CallBack<List<String>> callBack) {
        int mode = 1;

        IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
        if (null != homeService) {
            mode = homeService.getMode();
        }
        mAccountApi.getRandomNickNames(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<RandomNickNames>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.info("getRandomNicknames onError: " + throwable);
                        RxBus.get().post("get_randomnicknames_fail", RxBusNull.INSTANCE);

                        if (null != callBack) {
                            callBack.onFail();
                        }
                    }

                    @Override
                    public void onNext(RandomNickNames result) {
                        if (null != result && result.isSuccessful()) {
                            RxBus.get().post("get_randomnicknames_success", RxBusNull.INSTANCE);

                            if (null != callBack) {
                                callBack.onSuccess(result.nicknames);
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same request envelope, headers and reply path as loginFromNet (status, then
     * data.resources[0].payload), but with the current token. A parse error, a nonzero status or
     * unsuccessful info ends in onFail on the main thread.
     */
    @Override
    public void getAccountVipInfo(final IAccountService.CallBack<AccountVipInfo> callBack) {
        LOGGER.info("getAccountVipInfo");
        final String bduss = DeviceInfoUtil.getUserInfo("device_bduss");
        final String cuid = DeviceInfoUtil.getUserInfo("dumi_cuid");
        final String clientId = DeviceInfoUtil.getUserInfo("device_client_id");
        // A null bduss skips the request entirely and the callback is never invoked. An empty
        // bduss still sends the request, only without the cookie header.
        if (null != bduss) {
            try {
                JSONObject mainJson = new JSONObject();
                mainJson.put("url", "dueros://rtcChatRoomAccount/api/v1/account/vip");
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("appId", "YOUR_RTC_APP_ID");
                // Without an account, an empty token is sent and the call is not skipped.
                paramsJson.put("token", null == mAccount ? "" : mAccount.token);
                mainJson.put("params", paramsJson);

                RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), mainJson.toString());
                Map<String,String> headerParams = getDuerHeaders(bduss, cuid, clientId);
                String strSvcDueros = com.baidu.chatroom.interfaces.base.ChatRoomConstants.getDuerServer();
                mAccountApi.getAccountVipInfo(strSvcDueros,body,headerParams)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberAdapter<JsonObject>() {
                            @Override
                            public void onError(Throwable throwable) {
                                if (null != callBack) {
                                    callBack.onFail();
                                }
                            }

                            @Override
                            public void onNext(JsonObject result) {
                                AccountVipInfo info = null;
                                try {
                                    int status = result.get("status").getAsInt();
                                    String msg = result.get("msg").getAsString();
                                    if (status == 0) {
                                        info = JsonUtil.toObject(result.get("data").getAsJsonObject().
                                                getAsJsonArray("resources").get(0).getAsJsonObject().
                                                get("payload").getAsJsonObject().toString(), AccountVipInfo.class);
                                    }
                                    LOGGER.info("getAccountVipInfo result status:" + status + " msg:" + msg);
                                } catch (Throwable e) {
                                    LOGGER.warning("getAccountVipInfo onError:" + e);
                                }

                                if (null != info && info.isSuccessful()) {
                                    if (null != callBack) {
                                        callBack.onSuccess(info);
                                    }
                                } else {
                                    if (null != callBack) {
                                        callBack.onFail();
                                    }
                                }
                            }
                        });
            } catch (Throwable throwable) {
                LOGGER.warning("getAccountVipInfo:" + throwable);
            }
        } else{
            LOGGER.info("getAccountVipInfo >>> bduss == null");
        }
    }

    @Override
    public String getServiceName() {
        return "chat_account";
    }

    @Subscribe(
            tags = {@Tag("websocketcontent")},
            thread = EventThread.MAIN_THREAD)
    public void kickLogin(WebSocketContent content) {
        // On the main thread, a websocket message of type kicklogin logs out locally, then asks
        // the chat_master service, if one is registered, to run extApp.
        if (content.msgType.equals("kicklogin")) {
            loginOut();

            IMaster master = (IMaster) ChatRoomServiceMgr.getIns().getService("chat_master");
            if (null != master) {
                master.extApp();
            }
        }
    }

    /**
     * Builds the single Retrofit instance. The interceptor starts with the default API server from
     * ChatRoomConstants, reports expired tokens to this service, and is the only interceptor on
     * the OkHttp client.
     */
    private void initRetrofitFactory() {
        myRetrofitInterceptor = new MyRetrofitInterceptor();
        myRetrofitInterceptor.setUrl(com.baidu.chatroom.interfaces.base.ChatRoomConstants.getApiServer());
        myRetrofitInterceptor.setTokenExpireListener(this);

        Retrofit.Builder builder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(com.baidu.chatroom.interfaces.base.ChatRoomConstants.getApiServer());

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(myRetrofitInterceptor)
                .build();
        builder.client(client);

        // Registered with RetrofitFactory; the constructor creates mAccountApi only after this
        // call.
        RetrofitFactory.setRetrofitForApi(builder.build());

    }

    @Override
    public void onTokenExpire() {
        if (null != myRetrofitInterceptor) {
            myRetrofitInterceptor.setPublicQueryParam("rtcToken", "");
        }
        if (null != mAccount) {
            mAccount.token = "";
        }
        SharedPreferencesUtil.INSTANCE.putString(SPF_KEY_CHATACCOUNT, null).putString(SPF_KEY_LAUNCHER_PARAMS, null).commit();
        loginFromNet();
    }

    @Subscribe(
            tags = {@Tag("user_login_success")},
            thread = EventThread.MAIN_THREAD)
    public void accountUpdate(RxBusNull object) {
        if (null != mAccount) {
            // Runs after both cached and network logins, since both post user_login_success.
            // userId must parse as a long to become the stat profile id.
            CESStatUtil.setUserProfileId(Long.parseLong(mAccount.userId));
        }
    }

    /**
     * Builds headers for the sign-in and VIP requests: the User-Agent, a BDUSS cookie only when
     * bduss is non-empty, and device-id and client-id from cuid and clientId. device-id and
     * client-id are put even when their values are null or empty, and only the header names are
     * logged.
     */
    private Map<String, String> getDuerHeaders(String bduss, String cuid, String clientId) {
        Map<String, String> headers = new HashMap<>();

        String duserAgent = getDuerUserAgent();
        // getDuerUserAgent always returns at least the os part, so this header is always set.
        if (!TextUtils.isEmpty(duserAgent)) {
            headers.put("User-Agent", duserAgent);
        }
        if (!TextUtils.isEmpty(bduss)) {
            headers.put("cookie", "BDUSS=" + bduss);
        }
        headers.put("device-id", cuid);
        headers.put("client-id", clientId);

        LOGGER.info("setDuerHeader headers " + headers.keySet());

        return headers;
    }

    /**
     * Returns a string with a leading space. For example, model "AB 12" on release 11 gives "
     * model/AB+12 os/android_11", because URLEncoder turns spaces into plus signs.
     */
    private String getDuerUserAgent() {
        StringBuilder ua = new StringBuilder();

        try {
            // Java requires UTF-8 to be supported, so the "unknown" fallback in the catch block is
            // not reached in practice.
            ua.append(" model/").
                    append(URLEncoder.encode(Build.MODEL.trim(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOGGER.warning("getDuerUserAgent: " + e);
            ua.append(" model/").append("unknown");
        }
        ua.append(" os/").append("android_").
                append(Build.VERSION.RELEASE);

        return ua.toString();
    }
}
