/*
 * Builds the indicator view for one Tab. It inflates app_tab_indicator, fills the icon and title
 * from the tab's resource ids, hides the badge and picks a title colour selector by the tab key.
 * Resources come from ContextUtil's context when the creator is constructed. Each createView call
 * inflates a fresh view and overwrites the cached view references.
 */
package com.baidu.duer.chatroom.tab;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.duer.chatroom.R;

public class TabCreator {


    private LayoutInflater mInflater;

    private ImageView mIconIv;
    private Tab mTab;
    private TextView mTitleTv;

    private View mRootView;

    private ImageView mBadgeIv;

    private Resources resources;

    public TabCreator(LayoutInflater inflater, Tab tab) {
        mInflater = inflater;
        mTab = tab;
        resources = ContextUtil.getInstance().getContext().getResources() ;
    }

    public View createView(){
        // A null parent means no parent layout params are applied; the caller attaches the
        // returned view.
        mRootView = mInflater.inflate(R.layout.app_tab_indicator,null);
        mIconIv = mRootView.findViewById(R.id.icon);
        mTitleTv = mRootView.findViewById(R.id.title);
        mBadgeIv = mRootView.findViewById(R.id.badge);
        // The icon resource is set as the background, not as the image source.
        mIconIv.setBackgroundResource(mTab.mIcon);
        mTitleTv.setText(mTab.mTitle);
        // INVISIBLE keeps the badge's space in the layout, unlike GONE.
        mBadgeIv.setVisibility(View.INVISIBLE);

        ColorStateList colorStateList;
        // A String switch compares with equals, so a null key throws NullPointerException. Keys
        // other than these four keep the layout's default text colour; "room" uses the search
        // selector.
        switch(mTab.key){
            case "home":
                colorStateList = resources.getColorStateList(R.color.common_tab_home_text_selector);
                mTitleTv.setTextColor(colorStateList);
                break ;
            case "chat":
                colorStateList = resources.getColorStateList(R.color.common_tab_chat_text_selector);
                mTitleTv.setTextColor(colorStateList);
                break ;
            case "room":
                colorStateList = resources.getColorStateList(R.color.common_tab_search_text_selector);
                mTitleTv.setTextColor(colorStateList);
                break ;
            case "mine":
                colorStateList = resources.getColorStateList(R.color.common_tab_mine_text_selector);
                mTitleTv.setTextColor(colorStateList);
                break ;
        }

        // The same view is also kept in mRootView.
        return mRootView;
    }

}
