// Stand-in for the vendor's mobile statistics SDK (not served): plain analytics that keeps the
// user's consent and the app channel, and with autoTrace logs the pages shown while consent is
// given. Nothing is sent anywhere.
package com.baidu.mobstat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class StatService {

    private static final String TAG = "StatService";

    private static volatile boolean sDebugOn;
    private static volatile boolean sAuthorized;
    private static volatile String sChannel;
    private static volatile MtjConfig.FeedTrackStrategy sFeedTrack = MtjConfig.FeedTrackStrategy.TRACK_ALL;
    private static boolean sTracing;

    private StatService() {
    }

    public static void setDebugOn(boolean debugOn) {
        sDebugOn = debugOn;
    }

    /** Consent: while false no page is recorded. */
    public static void setAuthorizedState(Context context, boolean authorized) {
        sAuthorized = authorized;
    }

    public static void setFeedTrack(MtjConfig.FeedTrackStrategy strategy) {
        sFeedTrack = strategy;
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        sChannel = channel;
    }

    /** Records every activity shown from now on (once per process). */
    public static synchronized void autoTrace(Context context) {
        if (sTracing) {
            return;
        }
        sTracing = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (sAuthorized && sDebugOn) {
                            Log.d(TAG, "page " + activity.getClass().getSimpleName() + " channel=" + sChannel);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
