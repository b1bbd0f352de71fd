/*
 * Sets up process-wide services when the app starts and reacts to account events for the whole
 * app. onCreate runs its setup synchronously on the main thread in a fixed order: debug flag,
 * logging, the default EventBus, plugins, activity tracking, view holder types, image loader and
 * app service. It then hands stats and crash-report setup to a coroutine. After that, login,
 * logout and expired-session events posted on the default EventBus arrive on the main thread. They
 * use ActivityLifecycleManager to find or clear the activities they act on.
 */
package com.baidu.duer.chatroom

import android.content.Intent
import android.os.Debug
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.baidu.android.common.util.DeviceId
import com.baidu.chatroom.common.ces.CESStatUtil
import com.baidu.chatroom.interfaces.base.BaseApplication
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.master.activity.ActivityMgr
import com.baidu.chatroom.master.plugin.PluginMgr
import com.baidu.crabsdk.CrabSDK
import com.baidu.crabsdk.OnAnrCrashListener
import com.baidu.duer.chatroom.account.EventBusIndex
import com.baidu.duer.chatroom.activity.LoginProtocolActivity
import com.baidu.duer.chatroom.activity.MainActivity
import com.baidu.duer.chatroom.activity.SplashActivity
import com.baidu.duer.chatroom.commonui.CommonDialog
import com.baidu.duer.chatroom.commonui.recycler.ViewHolderFactory
import com.baidu.duer.chatroom.core.ActivityLifecycleManager
import com.baidu.duer.chatroom.core.log.FileLogStrategy
import com.baidu.duer.chatroom.core.log.SimpleFormatStrategy
import com.baidu.duer.chatroom.core.network.NetworkHelper
import com.baidu.duer.chatroom.home.viewholder.SquareLiveViewHolder
import com.baidu.duer.chatroom.home.viewholder.SquareViewHolder
import com.baidu.duer.chatroom.service.AppServiceImpl
import com.baidu.duer.chatroom.service.user.BdussExpiredEvent
import com.baidu.duer.chatroom.service.user.LoginSuccessEvent
import com.baidu.duer.chatroom.service.user.LogoutEvent
import com.baidu.duer.chatroom.settings.viewholder.HistoryViewHolder
import com.baidu.duer.chatroom.user.UserManager
import com.baidu.duer.chatroom.utils.AppUtils
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.baidu.duer.chatroom.utils.StorageUtils
import com.baidu.duer.chatroom.utils.SystemUtils
import com.baidu.mobstat.MtjConfig
import com.baidu.mobstat.StatService
import com.github.sahasbhop.apngview.ApngImageLoader
import com.leaf.magic.api.Magic
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppApplication : BaseApplication() {

    /**
     * Stops the expired-session dialog from being shown more than once per process. It is set only
     * after the dialog is shown, and nothing here resets it, so later expiry events are ignored
     * even after a new login.
     */
    private var mBdussExpiredDialogShowed: Boolean = false

    /**
     * Main-looper handler used to retry the dialog 500 ms later when the top activity cannot host
     * it.
     */
    private val mHandlerMain: Handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        // Must run first, because the log adapters, stats and crash setup below all read
        // SystemUtils.isDebug().
        SystemUtils.syncIsDebug(this)
        // Touch the object so that it gets initialized early
        NetworkHelper
        initLog()
        // Must come before the getDefault() call below: installDefaultEventBus fails once a
        // default bus already exists, so moving any EventBus.getDefault() call above this would
        // break startup.
        initEventBus()
        // Plugins are created synchronously, in the order of AppPlugins.PLUGINS.
        PluginMgr.getInstance().syncCreatePluginInstances(AppPlugins.PLUGINS)
        // This registration is what feeds lastActivity and clearStack, which the event handlers
        // below depend on.
        registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance())
        registerActivityLifecycleCallbacks(ActivityMgr.getInstance())
        EventBus.getDefault().register(this)
        // Binds each ViewHolderFactory type constant to the holder class that renders it.
        Magic.getInstance().init(applicationContext)
                .register(ViewHolderFactory.TYPE_ITEM_VIEW_ROOM, SquareViewHolder::class.java)
                .register(ViewHolderFactory.TYPE_ITEM_VIEW_LIVE_ROOM, SquareLiveViewHolder::class.java)
                .register(ViewHolderFactory.TYPE_ITEM_VIEW_ROOM_HISTORY, HistoryViewHolder::class.java)
        ApngImageLoader.getInstance().init(applicationContext)
        ChatRoomServiceMgr.getIns().addService(AppServiceImpl())
        // GlobalScope.launch returns at once and runs off the main thread, so a crash very early
        // in startup can happen before initCrab has run.
        GlobalScope.launch {
            initCes()
            initCrab()
            initMtj()
        }
    }

    /**
     * The console adapter pretty-prints with 8 stack frames and only in debug builds; the file
     * adapter logs every priority.
     */
    private fun initLog() {
        val prettyBuilder = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(8)
                .tag(TAG)
        Logger.addLogAdapter(object : AndroidLogAdapter(prettyBuilder.build()) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return SystemUtils.isDebug()
            }
        })
        val simpleBuilder = SimpleFormatStrategy.newBuilder()
                .tag(TAG)
        val logDirPath = StorageUtils.getCacheDirSafely(this, "duerapp").path
        // The size argument is 10 * 1024 * 1024 = 10,485,760 bytes; logs go under the "duerapp"
        // cache directory.
        val fileFormatstrategy = simpleBuilder.logStrategy(FileLogStrategy(logDirPath, 5, 10 * 1024 * 1024)).build()
        Logger.addLogAdapter(object : AndroidLogAdapter(fileFormatstrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Ignores the debug flag, so release builds still write logs to file.
                return true
            }
        })
    }

    /**
     * Adds two generated subscriber indexes, from the app package and the account package, so
     * EventBus can find those subscriber methods without scanning by reflection.
     */
    private fun initEventBus() {
        EventBus.builder()
                .addIndex(com.baidu.duer.chatroom.app.EventBusIndex())
                .addIndex(EventBusIndex())
                .installDefaultEventBus()
    }

    private fun initMtj() {
        StatService.setDebugOn(SystemUtils.isDebug())
        // Stats authorization follows the stored protocol-agreement flag, which is false if it was
        // never saved; onPassLogoutEvent resets this same key.
        StatService.setAuthorizedState(this, SharedPreferencesUtil.get(this, "key_user_protocol_agreed", false))
        StatService.setFeedTrack(MtjConfig.FeedTrackStrategy.TRACK_NONE)
        StatService.setAppChannel(this, AppUtils.getChannel(this), true)
        StatService.autoTrace(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassLoginSuccessEvent(event: LoginSuccessEvent) {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassLogoutEvent(event: LogoutEvent) {
        // Closes the tracked activities and clears the agreement flag, so the user must accept the
        // protocol again.
        ActivityLifecycleManager.getInstance().clearStack()
        SharedPreferencesUtil.put(applicationContext, "key_user_protocol_agreed", false)
        val intent = Intent(this, LoginProtocolActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBdussExpiredEvent(event: BdussExpiredEvent) {
        Logger.w("onBdussExpiredEvent::: ${event.value}")
        showBdussExpiredDialog()
    }

    private fun showBdussExpiredDialog() {
        // Returns without showing anything when the dialog was already shown, when no activity is
        // tracked, or when the top activity is the splash or protocol screen.
        val lastActivity = ActivityLifecycleManager.getInstance().lastActivity
        if (mBdussExpiredDialogShowed || lastActivity == null) {
            return
        }
        if (lastActivity is SplashActivity || lastActivity is LoginProtocolActivity) {
            return
        }
        Logger.i("showBdussExpiredDialog:: lastActivity=$lastActivity")
        // A dialog cannot attach to a dying activity, so this retries every 500 ms. For example,
        // if the top activity is finishing at t=0 and its replacement resumes at t=300, the dialog
        // shows at t=500.
        if (lastActivity.isFinishing || lastActivity.isDestroyed) {
            mHandlerMain.postDelayed({
                showBdussExpiredDialog()
            }, 500)
            return
        }
        CommonDialog.Builder(lastActivity)
                .title(R.string.app_bduss_expired_dialog_title)
                .message(R.string.app_bduss_expired_dialog_message)
                .positiveButton(R.string.confirm) {
                    UserManager.logout(true)
                }
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show()
        mBdussExpiredDialogShowed = true
    }

    private fun initCes() {
        CESStatUtil.setBusinessFrom("together")
    }

    private fun initCrab() {
        CrabSDK.init(this, "YOUR_CRAB_APP_KEY")
        CrabSDK.setChannel(AppUtils.getChannel(this))
        CrabSDK.setUid(DeviceId.getCUID(this))
        CrabSDK.setCollectScreenshot(SystemUtils.isDebug())
        CrabSDK.setDebugMode(SystemUtils.isDebug())
        CrabSDK.setSendPrivacyInformation(true)
        CrabSDK.setUploadCrashOnlyWifi(false)
        CrabSDK.setUploadLimitOfSameCrashInOneday(-1)
        CrabSDK.setUploadLimitOfCrashInOneday(-1)
        CrabSDK.setUploadLimitOfAnrInOneday(-1)
        if (SystemUtils.isDebug()) {
            // The crash listener is registered only in debug builds, and only the Java crash
            // callback does any work.
            CrabSDK.setOnAnrCrashListener(object : OnAnrCrashListener {
                override fun onAnrStarted(info: Map<String, Any>) {

                }

                override fun onCrashStarted(thread: Thread, tr: Throwable) {
                    dumpMemory(thread, tr)
                }

                override fun onNativeCrashStarted(info: String) {

                }

            })
        }
    }

    private fun dumpMemory(thread: Thread, tr: Throwable) {
        // Compares exact classes, so subclasses such as IllegalStateException or
        // NullPointerException produce no dump.
        if (tr.javaClass == RuntimeException::class.java) {
            val sdCard = Environment.getExternalStorageDirectory()
            val dir = File(sdCard.path, "bdhprof")
            if (!dir.exists()) {
                dir.mkdir()
            }
            val sf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
            // The heap file is named chatroom-yyyy-MM-dd-HH-mm-ss.hprof, using local time and the
            // default locale.
            val fileName = "chatroom-" + sf.format(Date(System.currentTimeMillis())) + ".hprof"
            val dumpFile = File(dir, fileName)
            try {
                Debug.dumpHprofData(dumpFile.absolutePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * The log tag shared by the console and file adapters.
         */
        const val TAG = "ChatRoom"
    }
}
