/*
 * Keeps an app-wide record of the live activities in creation order and each one's last lifecycle
 * state, and turns these into foreground and background events. Resuming reports onForeground once
 * after either background flag was set. Stopping schedules a check 500 ms later that reports
 * onHomeToLauncher if no tracked activity is resumed. Destroying the last tracked activity reports
 * onBackToLauncher. The stack and state map are guarded by a lock on the singleton instance, while
 * listener changes are posted to the main looper.
 */
package com.baidu.duer.chatroom.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * application生命周期的观察者
 */

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * State codes stored per activity; only RESUMED counts when deciding whether the app is in the
     * foreground.
     */
    public static final int RESUMED = 2;
    private static final int CREATED = 1;
    private static final int PAUSED = 3;
    private static final int STOP = 4;

    private static volatile ActivityLifecycleManager sInstance;

    private List<OnAppStateChangeListener> mListeners = new ArrayList<>();
    /**
     * Maps an activity to its last state code. Entries are written on every resume, pause and
     * stop, even for activities that were never added to the stack.
     */
    private HashMap<Activity, Integer> mActivityStateStack = new HashMap<>();
    private ArrayList<Activity> mActivityStack = new ArrayList<>();
    /**
     * Set when the delayed stop check finds nothing resumed. Cleared on the next resume, which
     * also keeps a second home event from firing.
     */
    private boolean mIsAppHomeToLauncher;
    /**
     * Set when the tracked stack empties on destroy. Cleared on the next resume, which then fires
     * onForeground.
     */
    private boolean mIsAppBackToLauncher;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Pluggable {
        boolean canBePlugged();
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static ActivityLifecycleManager getInstance() {
        // Double-checked lazy creation; the field is volatile so other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (ActivityLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycleManager();
                }

            }
        }
        return sInstance;
    }

    private ActivityLifecycleManager() {

    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // A Pluggable activity that returns false from canBePlugged is never added to the stack.
        // It therefore never counts toward foreground or stack size.
        if (activity instanceof Pluggable && !((Pluggable) activity).canBePlugged()) {
            return;
        }
        // The callbacks lock on sInstance, so getInstance must have created the instance before
        // these callbacks run.
        synchronized (ActivityLifecycleManager.sInstance) {
            mActivityStack.add(activity);
            mActivityStateStack.put(activity, CREATED);
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (ActivityLifecycleManager.sInstance) {
            mActivityStateStack.put(activity, RESUMED);
        }

        if (mIsAppBackToLauncher || mIsAppHomeToLauncher) {
            // 从其他页面或launcher回到本app
            mIsAppBackToLauncher = false;
            mIsAppHomeToLauncher = false;
            for (OnAppStateChangeListener listener : mListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (ActivityLifecycleManager.sInstance) {
            mActivityStateStack.put(activity, PAUSED);
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        synchronized (ActivityLifecycleManager.sInstance) {
            mActivityStateStack.put(activity, STOP);

        }
        //避免activity转页面调用onStop时触发home to launcher
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An activity that is finishing or destroyed by now skips the check. That case is
                // handled by onActivityDestroyed instead.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    if (mIsAppHomeToLauncher || mIsAppBackToLauncher) {
                        return;
                    }
                    if (!isAppForeground()) {
                        mIsAppHomeToLauncher = true;
                        for (OnAppStateChangeListener listener : mListeners) {
                            listener.onHomeToLauncher();
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityLifecycleManager.sInstance) {
            mActivityStack.remove(activity);
            mActivityStateStack.remove(activity);
        }

        // The stack emptying reports onBackToLauncher once; the flag blocks repeats until a resume
        // clears it.
        if (!mIsAppBackToLauncher && mActivityStack.isEmpty()) {
            mIsAppBackToLauncher = true;
            for (OnAppStateChangeListener listener : mListeners) {
                listener.onBackToLauncher();
            }
        }
    }

    public boolean isAppForeground() {
        synchronized (ActivityLifecycleManager.sInstance) {
            int size = mActivityStack.size();
            // Scans from the newest tracked activity down and returns true at the first one marked
            // RESUMED.
            for (int i = size - 1; i >= 0; i--) {
                Activity activity = mActivityStack.get(i);
                if (mActivityStateStack.get(activity) == RESUMED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the most recently created tracked activity, or null if none are tracked.
     */
    public Activity getLastActivity() {
        synchronized (sInstance) {
            if (!mActivityStack.isEmpty()) {
                return mActivityStack.get(mActivityStack.size() - 1);
            }
            return null;
        }
    }

    /**
     * Clears the states first, then finishes and removes the activities from top to bottom. Their
     * later onActivityDestroyed calls find nothing left to remove.
     */
    public void clearStack() {
        synchronized (sInstance) {
            if (!mActivityStack.isEmpty()) {
                mActivityStateStack.clear();
                for (int i = mActivityStack.size() - 1; i >= 0; i--) {
                    Activity activity = mActivityStack.get(i);
                    activity.finish();
                    mActivityStack.remove(i);
                }
            }
        }
    }

    public interface OnAppStateChangeListener {
        void onForeground();

        void onHomeToLauncher();

        void onBackToLauncher();
    }

    /**
     * 添加前后台状态监控监听
     *
     * @param listener
     */
    public void addOnAppStateChangeListener(final OnAppStateChangeListener listener) {
        // The add is posted to the main looper, so it takes effect only after the current
        // main-thread work ends. The list is changed only on that thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListeners.add(listener);
            }
        });
    }

    public void removeOnAppStateChangeListener(final OnAppStateChangeListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListeners.remove(listener);
            }
        });
    }

    public int getActivityStackSize() {
        synchronized (sInstance) {
            return mActivityStack.size();
        }
    }
}
