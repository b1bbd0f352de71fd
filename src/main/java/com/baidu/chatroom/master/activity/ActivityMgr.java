/*
 * Tracks live BaseActivity instances through Android lifecycle callbacks so they can all be
 * finished at once. onActivityCreated adds a weak reference, onActivityDestroyed removes it, and
 * exitApp finishes the activities newest first. It receives events only after it is registered
 * with the Application.
 */
package com.baidu.chatroom.master.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.chatroom.interfaces.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ActivityMgr implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept in creation order. Only BaseActivity subclasses are added, so exitApp neither tracks
     * nor finishes other activities.
     */
    private final List<WeakReference<BaseActivity>> mWeakStack;


    private ActivityMgr() {
        mWeakStack = new ArrayList<>();
    }

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class.
     */
    private static class ActivityMgrHolder {
        private static ActivityMgr INSTANCE = new ActivityMgr();
    }

    public static ActivityMgr getInstance() {
        return ActivityMgrHolder.INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseActivity) {
            mWeakStack.add(new WeakReference<>((BaseActivity) activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ListIterator<WeakReference<BaseActivity>> iterable = mWeakStack.listIterator();
        while (iterable.hasNext()) {
            WeakReference<BaseActivity> next = iterable.next();
            // Removes every entry for the destroyed activity, duplicates included, and also prunes
            // references the collector has already cleared.
            if(next.get() != null && next.get() == activity){
                iterable.remove();
            }else if(next.get() == null){
                iterable.remove();
            }
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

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


    /**
     * Returns the live list, not a copy, so changes made by the caller alter what exitApp
     * finishes.
     */
    public List<WeakReference<BaseActivity>> getActivitys(){
        return mWeakStack;
    }

    public void exitApp(){
        if(mWeakStack == null || mWeakStack.size() == 0){
            return;
        }
        // Walks from the end so the most recently created activity finishes first; cleared
        // references are skipped.
        for (int i = mWeakStack.size()-1; i >= 0; i--){
            if(mWeakStack.get(i).get() != null){
                mWeakStack.get(i).get().finish();
            }
        }
    }

}
