package com.baidu.duer.chatroom.commonui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器: 页面就是 setData 给出的 Fragment 列表。
 * 每个 Fragment 有自己的 itemId, 换一批列表后旧页面会被移除、新页面重新创建, 而不是沿用旧的同位置页面。
 * 用 setUserVisibleHint 通知页面是否可见, BaseFragment 据此回调 onFragmentResume/onFragmentPause。
 */
public class SimpleViewPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<Long> mItemIds = new ArrayList<>();
    private long mNextItemId = 0;

    @SuppressWarnings("deprecation")
    public SimpleViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    public void setData(List<Fragment> fragments) {
        mFragments.clear();
        mItemIds.clear();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                mFragments.add(fragment);
                mItemIds.add(mNextItemId++);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mItemIds.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mFragments.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            // 旧列表的页面不会再用到, 从 FragmentManager 中移除, 而不只是 detach
            mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }
    }
}
