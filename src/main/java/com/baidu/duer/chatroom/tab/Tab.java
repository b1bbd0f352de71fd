package com.baidu.duer.chatroom.tab;

import androidx.fragment.app.Fragment;

/**
 * Describes one bottom tab: key, title and icon resource ids, the fragment class to show, and
 * preload settings.
 */
public class Tab {

    /**
     * TabCreator matches this against "home", "chat", "room" and "mine" to choose the title
     * colour.
     */
    public String key ;

    public int mTitle;

    public int mIcon;

    public Class<? extends Fragment> mFragment;

    public boolean preload;

    public long preloadDelayTime ;

    public Tab(Class<? extends Fragment> fragment, String key, int title, int icon, boolean preload, long preloadDelayTime) {
        this.key = key ;
        this.mTitle = title;
        this.mIcon = icon;
        this.mFragment = fragment;
        this.preload = preload;
        this.preloadDelayTime = preloadDelayTime;
    }

}
