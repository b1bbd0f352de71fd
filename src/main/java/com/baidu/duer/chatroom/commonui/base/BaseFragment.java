/*
 * Turns the Android fragment lifecycle, the tab pager's user-visible hint and show/hide changes
 * into one set of callbacks: onInit runs at most once, then onFragmentStart and onFragmentResume
 * run when the fragment becomes visible, and onFragmentPause and onFragmentStop run when it stops
 * being visible. The flags mUserVisibleHint, mHidden and mIsResume track each source separately,
 * and mIsFragmentVisible keeps resume and pause from firing twice in a row. The init flag is saved
 * to the state bundle so a restored fragment skips onInit.
 */
package com.baidu.duer.chatroom.commonui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * @desc : fragment基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Bundle key under which onSaveInstanceState stores mIsInited and onCreateView reads it back.
     */
    private final static String FRAGMENT_INIT_STATE = "fragment_init_state";    //保存Fragmnet初始化的状态

    protected boolean mIsInited = false;    //Fragment是否已经初始化，只能初始化一次,配合这个使用前提tab类型ViewPager
    protected boolean mIsFragmentVisible = false;   //Fragment界面是否可见.
    protected boolean mIsRestored = false;  //Fragment是否从异常中恢复.

    private boolean mUserVisibleHint = true;    //当前Fragment 主要解决setUserVisible和onResume的时机问题
    private boolean mHidden = false;    //Fragment是否已经隐藏
    private boolean mIsResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset first so a fresh view starts uninitialised; only a restore bundle carries the
        // earlier value back in.
        mIsInited = false;
        if (savedInstanceState != null) {
            mIsInited = savedInstanceState.getBoolean(FRAGMENT_INIT_STATE, false);
            mIsRestored = true;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A pager page that is not the current tab gets no init or start here; setUserVisibleHint
        // runs them later, once it is resumed.
        if(mUserVisibleHint) {
            if (!mIsInited) {
                onInit();
                mIsInited = true;
            }

            onFragmentStart();
        }
    }

    /**
     * onInit执行后调用，Fragment可见时调用
     */
    public void onFragmentStart() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUserVisibleHint) {
            // Resume is reported only if the fragment is not already visible, not hidden itself
            // and not under a hidden parent.
            if (!mIsFragmentVisible && !mHidden && (getParentFragment() == null || !getParentFragment().isHidden())) {
                mIsFragmentVisible = true;
                onFragmentResume();
            }
        }
        // Set after the check so setUserVisibleHint knows it may now drive the callbacks itself.
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is reported only if resume was, keeping the two paired.
        if (mIsFragmentVisible) {
            mIsFragmentVisible = false;
            onFragmentPause();
        }
        mIsResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike pause, stop is reported on every onStop, whether or not the fragment was visible.
        onFragmentStop();
    }

    /**
     * 设置Fragment要显示的用户可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisibleHint = isVisibleToUser;
        // Before onResume the hint is only stored; onStart and onResume act on it later.
        if(mIsResume) {
            if(isVisibleToUser) {
                if (!mIsInited) {
                    onInit();
                    mIsInited = true;
                }
                mIsFragmentVisible = true;
                onFragmentStart();
                onFragmentResume();
            }else {
                mIsFragmentVisible = false;
                onFragmentPause();
                onFragmentStop();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.mHidden = hidden;
        // Hiding acts like pause plus stop, and showing acts like start plus resume, but each runs
        // only when the visibility flag actually changes.
        if (hidden) {
            if (mIsFragmentVisible) {
                mIsFragmentVisible = false;
                onFragmentPause();
                onFragmentStop();
            }
        } else {
            if (!mIsFragmentVisible) {
                mIsFragmentVisible = true;
                onFragmentStart();
                onFragmentResume();
            }
        }
    }

    /**
     * 进行初始化操作,只执行一次,在onFragmentStart之前调用
     */
    public void onInit() {

    }

    /**
     * onInit和onFragmentStart都执行后之后调用
     */
    public void onFragmentResume() {
        // The callers already set the flag before calling, so here it only keeps it true.
        if (!mIsFragmentVisible) {
            mIsFragmentVisible = true;
        }
    }

    /**
     * 暂停操作
     */
    public void onFragmentPause() {
        if (mIsFragmentVisible) {
            mIsFragmentVisible = false;
        }
    }

    /**
     * 停止操作
     */
    public void onFragmentStop() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written with putSerializable but read with getBoolean, which works because the value is
        // boxed as a Boolean.
        outState.putSerializable(FRAGMENT_INIT_STATE, mIsInited);
    }

    /**
     * 关闭Fragment
     */
    public void finish() {
        // Removes itself through the manager that holds it; the child manager is used only when
        // there is none but a context exists.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (getContext() != null) {
            getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public boolean isFragmentVisible() {
        return mIsFragmentVisible;
    }

    public boolean isInited() { return mIsInited; }
}
