/*
 * Supplies ViewPager pages for the square's tabs, with an extra "我的" tab inserted at index 0 in
 * front of the caller's tabs. getItem creates a HistoryFragment for position 0 and a
 * SquareHomeFragment for every other position, and passes each one its tab under the Bundle key
 * "tab". Fragments are added to cacheFragments when created and removed when destroyed. The
 * fragment last passed to setPrimaryItem is exposed as the current one. Because getItemPosition
 * always returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.baidu.chatroom.square.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.baidu.chatroom.interfaces.base.BaseFragment;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.square.fragment.HistoryFragment;
import com.baidu.chatroom.square.fragment.SquareHomeFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 数据适配器.
 */

public class SquareFragmentStateAdapter extends FragmentStatePagerAdapter {

    private final Logger LOGGER = Logger.getLogger("SquareAdapter");
    private List<SquareTab> tabList;
    private BaseFragment mCurrentFragment;

    private Set<BaseFragment> cacheFragments = new HashSet<>();
    /**
     * Set by updateData so the next getCount triggers one more notifyDataSetChanged. getCount
     * clears the flag first, which stops that call from repeating.
     */
    private boolean updateDateState = false;

    /**
     * constructor.
     *
     * @param fm      FragmentManager
     * @param tabList tab数据
     */
    public SquareFragmentStateAdapter(FragmentManager fm, List<SquareTab> tabList) {
        super(fm);
        LOGGER.info("SquareFragmentStateAdapter=");
        // Keeps the caller's list object, with the history tab added to it in place. A null list
        // stays null and makes getCount return 0.
        this.tabList = addHistoryTab(tabList);
    }

    /**
     * updateData.
     *
     * @param tabList tab数据
     */
    public void updateData(List<SquareTab> tabList) {
        updateDateState = true;
        // When the adapter was built with a null list, the new tabs are not stored, but the pager
        // is still notified.
        if (this.tabList != null) {
            this.tabList.clear();
            this.tabList.addAll(addHistoryTab(tabList));
        }
        notifyDataSetChanged();
    }

    /**
     * 添加【历史tab】.
     *
     * @param tabList tab数据
     * @return 添加后的tab数据
     */
    private List<SquareTab> addHistoryTab(List<SquareTab> tabList) {
        if (tabList != null) {
            SquareTab tab = new SquareTab();
            tab.title = "我的";
            // Inserts into the passed list itself, so the caller's list also gains the history tab
            // and every later index shifts by one.
            tabList.add(0, tab);
        }
        return tabList;
    }

    public List<SquareTab> getTabList() {
        return tabList;
    }

    @Override
    public Fragment getItem(int position) {

        LOGGER.info("getItem:position=" + position);
        BaseFragment fragment = null;
        // Position 0 is the inserted history tab. Other positions get their index as given, which
        // counts the history tab.
        if (position == 0) {
            fragment = new HistoryFragment();
        } else {
            fragment = SquareHomeFragment.newInstance(position);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab", tabList.get(position));
        fragment.setArguments(bundle);
        // Every created fragment is recorded here until destroyItem removes it.
        cacheFragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {

        if (updateDateState) {
            LOGGER.info("getPageTitle:updateDateState=" + updateDateState + ",size="
                    + (tabList != null ? tabList.size() : 0));
            // The flag is cleared before notifyDataSetChanged because that call leads back into
            // getCount. Without clearing it first, the calls would repeat.
            updateDateState = false;
            notifyDataSetChanged();
        }
        return tabList != null ? tabList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LOGGER.info("getPageTitle:position=" + position);
        return tabList != null && tabList.get(position) != null ? tabList.get(position).title : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LOGGER.info("instantiateItem:position=" + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LOGGER.info("destroyItem:position=" + position);
        if (object != null && object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            cacheFragments.remove(fragment);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as gone, so after updateData the pager recreates all fragments from
        // the new tab list.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        LOGGER.info("setPrimaryItem:position=" + position);
        super.setPrimaryItem(container, position, object);
        // Each page from getItem is a HistoryFragment or a SquareHomeFragment, which is why this
        // cast to BaseFragment holds.
        mCurrentFragment = (BaseFragment) object;
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }


    public Set<BaseFragment> getCacheFragments() {
        return cacheFragments;
    }
}
