/*
 * Runs the SDK's startup and owns its dedicated worker thread. Builder collects settings, and
 * build() either starts a single RtcContext (or a subclass chosen by class) or, if one exists,
 * logs in again with the new token and extension. start() sets up logging and global config on the
 * calling thread, then launches the thread. That thread's run() prepares a Looper, initialises and
 * starts the core services, fires the callback and lifecycle hooks, drops the builder and loops.
 * Service getters and listener setters fetch an asynchronous proxy from ServiceRegistry on every
 * call.
 */
package com.obvovik.open;

import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.obvovik.SdkBootstrap;
import com.obvovik.lifecycle.LifecycleListener;
import com.obvovik.log.LogManager;
import com.obvovik.log.Loggers;
import com.obvovik.open.audio.RtcAudioService;
import com.obvovik.open.call.RtcCallMode;
import com.obvovik.open.call.RtcCallService;
import com.obvovik.open.live.RtcLiveService;
import com.obvovik.open.net.RtcNetworkService;
import com.obvovik.open.video.RtcVideoService;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.service.RtcXiaoyuOpenService;
import com.obvovik.ui.RtcListenerRegistry;

import java.util.logging.Logger;

/**
 * SDK context.
 */
public class RtcContext extends Thread {
    protected static final Logger LOGGER = Loggers.getLogger("RtcContext");
    private static final Object lock = new Object();
    /**
     * Set in start() before the thread launches and read by build() under lock; nothing in this
     * class clears it, so after the first build every later build() goes to reset(token, extend).
     */
    private static RtcContext INSTANCE = null;

    static {
        // 主线程消息处理耗时超过100ms时打印日志
        Looper.getMainLooper().setMessageLogging(new Printer() {
            boolean mStart = true;
            long    startTime;

            @Override
            public void println(String log) {
                if (mStart) {
                    startTime = System.currentTimeMillis();
                    mStart = false;
                } else {
                    long t = System.currentTimeMillis() - startTime;
                    if (t > 100) {
                        LOGGER.severe("TRACE: cost " + t + ": log = " + log);
                    }
                    mStart = true;
                }
            }
        });
    }

    /**
     * Holds the settings only until run() finishes initialising; it is nulled before
     * Looper.loop().
     */
    private RtcContext.Builder builder;

    protected RtcContext() {
        super("rtc_main");
    }

    public final RtcAudioService getAudioService() {
        // Requested from ServiceRegistry on each call; this class keeps no reference to the proxy.
        return ServiceRegistry.createAsyncProxy(RtcAudioService.class);
    }

    public final RtcCallService getCallService() {
        return ServiceRegistry.createAsyncProxy(RtcCallService.class);
    }

    public final RtcLiveService getLiveService() {
        return ServiceRegistry.createAsyncProxy(RtcLiveService.class);
    }

    public final RtcNetworkService getNetworkService() {
        return ServiceRegistry.createAsyncProxy(RtcNetworkService.class);
    }

    public final RtcVideoService getVideoService() {
        return ServiceRegistry.createAsyncProxy(RtcVideoService.class);
    }

    public final void reset(RtcToken token, RtcExtend extend) {

        // Overwrites the global appId and local uri before logging in, so code reading
        // RtcGlobalConfig sees the new identity.
        RtcGlobalConfig.setConfig(token);
        RtcGlobalConfig.setConfig(extend);

        // 登陆
        RtcXiaoyuOpenService service = ServiceRegistry.createAsyncProxy(RtcXiaoyuOpenService.class);
        service.login(token, extend);
    }

    @Override
    public final void run() {

        LOGGER.info(getName() + " start");
        long start = System.currentTimeMillis();

        // Must precede loop() below; it gives this thread its own message queue, separate from the
        // main thread's.
        Looper.prepare();

        if (builder.callback != null) {
            builder.callback.onPreInit(builder.context);
        }

        // prepare services
        SdkBootstrap.initCore(builder.context, builder.extend, builder.logConsole, builder.closeLog, builder.videoFilter);
        // Runs after onPreInit and before onPostInit, so the callback sees the SDK first
        // uninitialised and then initialised.
        SdkBootstrap.startServices(builder.context, builder.callback, builder.token, builder.extend, builder.callMode, builder.videoFilter);

        RtcGlobalConfig.init(builder.context);

        if (builder.callback != null) {
            // INSTANCE is already this object, because start() sets it before launching the
            // thread.
            builder.callback.onPostInit(builder.context, INSTANCE);
        }

        //回调生命周期
        LifecycleListener lifecycleListener = ServiceRegistry.createSyncProxy(LifecycleListener.class);
        lifecycleListener.onLoaded(builder.context);


        // Releases the context and callback references held by the builder; builder is null on
        // this instance from here on.
        builder = null;
        LOGGER.info(getName() + " started, cost " + (System.currentTimeMillis() - start));

        // Blocks this thread handling messages until the looper quits; only then is the stopped
        // line logged.
        Looper.loop();
        LOGGER.info(getName() + " stopped");
    }

    public final void setConnectionListener(RtcConnectionListener connectionListener) {
        RtcListenerRegistry registry = ServiceRegistry.createAsyncProxy(RtcListenerRegistry.class);
        registry.setConnectionListener(connectionListener);
    }

    /**
     * the sdk log upload callback listener
     */
    public void setUploadLogListener(RtcUploadLogListener uploadLogListener) {
        RtcListenerRegistry registry = ServiceRegistry.createAsyncProxy(RtcListenerRegistry.class);
        registry.setUploadLogListener(uploadLogListener);
    }

    protected final void start(Builder builder) {

        // Runs on the caller's thread before the worker starts, so logging is configured before
        // anything in run() logs.
        LogManager.init(builder.context, builder.workDirPath, "logcat.log");

        Loggers.setConsoleEnabled(builder.logConsole);

        LOGGER.info("create");
        this.builder = builder;
        INSTANCE = this;
        RtcGlobalConfig.setConfig(builder.token);
        RtcGlobalConfig.setConfig(builder.extend);
        // Thread.start(): run() continues on the rtc_main thread while this call returns at once.
        start();
    }

    /**
     * xiaoyu sdk upload log
     */
    public long uploadLog(String bizId) {
        RtcXiaoyuOpenService xiaoyuOpenService = ServiceRegistry.createAsyncProxy(RtcXiaoyuOpenService.class);
        return xiaoyuOpenService.getStatistic(bizId);
    }

    public final void reset() {

        // 清除配置标识
        RtcGlobalConfig.reset();

        // 注销
        RtcXiaoyuOpenService service = ServiceRegistry.createAsyncProxy(RtcXiaoyuOpenService.class);
        service.logout();
    }

    public final String getVersionName() {
        return "1.66.2";
    }



    public interface Callback extends RtcAuthListener {
        void onPreInit(Context context);

        void onPostInit(Context context, RtcContext rtcContext);
    }

    public abstract static class CallbackAdapter implements Callback {
        @Override
        public void onPreInit(Context context) {
        }

        @Override
        public void onPostInit(Context context, RtcContext rtcContext) {
        }
    }

    public static class Builder {
        private boolean        closeLog  = false; //是否关闭日志，默认false
        private boolean        logConsole  = false;
        private RtcExtend      extend;
        private Context        context;
        private Callback       callback;
        private RtcToken       token;
        private RtcCallMode    callMode  = RtcCallMode.CallMode_AudioVideo;
        private String         workDirPath = null;
        private boolean        videoFilter = false;
        private final Class contextClass;

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public static Builder create(Context context, Class<? extends RtcContext> contextClass) {
            return new Builder(context, contextClass);
        }

        public void build() {
            // Holding lock makes the INSTANCE check and the start that sets it a single step, so
            // two concurrent build() calls cannot both start a context.
            synchronized (lock) {
                if (INSTANCE != null) {
                    INSTANCE.reset(token, extend);
                } else {
                    if (contextClass == null) {
                        new RtcContext().start(this);
                    } else {
                        try {
                            // The class needs an accessible no-argument constructor; reflection
                            // failures are rethrown wrapped in a RuntimeException.
                            RtcContext rtcContext = (RtcContext) contextClass.newInstance();
                            rtcContext.start(this);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }

        public Builder enableConsoleLog(boolean enable) {
            this.logConsole = enable;
            return this;
        }

       public Builder enableLog(boolean isEnableLog) {
           // Stored inverted: closeLog is true only when logging is disabled, and it defaults to
           // false.
           this.closeLog = !isEnableLog;
           return this;
       }

        public Builder enableVideoFilter() {
            this.videoFilter = true;
            return this;
        }

        public Builder setCallMode(RtcCallMode callMode) {
            this.callMode = callMode;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setExtend(RtcExtend extend) {
            this.extend = extend;
            return this;
        }

        public Builder setToken(RtcToken token) {
            this.token = token;
            return this;
        }

        /**
         * 设置工作目录
         *
         * @param workDirPath 工作目录
         */
        public Builder setWorkDir(String workDirPath) {
            this.workDirPath = workDirPath;
            return this;
        }

        private Builder(Context context) {
            this.context = context;
            // A Context that also implements Callback becomes the callback by default; setCallback
            // can replace it later.
            if (context instanceof Callback) {
                this.callback = (Callback) context;
            }
            this.contextClass = null;
        }

        private Builder(Context context, Class<? extends RtcContext> contextClass) {
            this.context = context;
            if (context instanceof Callback) {
                this.callback = (Callback) context;
            }
            this.contextClass = contextClass;
        }
    }
}
