/*
 * Builds a tab strip for a MagicIndicator from a list of titles and keeps it in step with a
 * ViewPager. The constructor stores the activity and indicator and then binds the pager, so the
 * indicator must already be assigned when setViewPage runs. initializeIndicator installs a
 * CommonNavigator whose adapter creates one black 16sp title view per title and a rounded line
 * under the selected tab. Tapping a title first notifies the optional TabChangedListener, then
 * scrolls the pager to that page if it is not already showing.
 */
package com.baidu.duer.chatroom.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import om.baidu.duer.chatroom.home.R;

public class CustomMagicIndicator {
    private Activity mActivity;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private TabChangedListener mTabChangedListener;

    public CustomMagicIndicator(Activity activity, MagicIndicator magicIndicator, ViewPager viewPager) {
        mActivity = activity;
        mMagicIndicator = magicIndicator;
        // Called only after mMagicIndicator is set, because binding attaches the pager's page
        // changes to that indicator.
        setViewPage(viewPager);
    }

    /**
     * The adapter keeps this list and reads it on each getCount and getTitleView call, so the
     * list's size sets the number of tabs.
     */
    public void initializeIndicator(final List<String> titleList) {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            // Title views are cached per index so they are created only once
            private SparseArray<IPagerTitleView> views = new SparseArray<>();

            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // A cached view is returned as it is, so a later change to the title at an index
                // does not show for that index in this adapter.
                IPagerTitleView titleView = views.get(index);
                if (titleView == null) {
                    final String title = titleList.get(index);
                    TextSizePagerTitleView colorTransitionPagerTitleView = new TextSizePagerTitleView(mActivity);
                    colorTransitionPagerTitleView.setNormalColor(Color.BLACK);//字体颜色可以自己定义
                    // The normal and selected colors are the same, so a tab's color does not
                    // change when it is selected.
                    colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                    colorTransitionPagerTitleView.setText(title);
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    // The same dimension pads the left and right sides, with no vertical padding.
                    colorTransitionPagerTitleView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.indicator_text_padding), 0, context.getResources().getDimensionPixelSize(R.dimen.indicator_text_padding), 0);
                    views.put(index, colorTransitionPagerTitleView);

                    // The handler captures index, so each cached view reports its own position.
                    colorTransitionPagerTitleView.setOnClickListener(v -> {

                        if (mTabChangedListener != null) {
                            mTabChangedListener.onChanged(index);
                        }
                        // The listener above still fires when the tapped tab is already selected;
                        // only the pager scroll is skipped in that case.
                        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
                            mViewPager.setCurrentItem(index, true);
                        }
                    });
                    titleView = colorTransitionPagerTitleView;
                }
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the fixed width set below rather than the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_bottom_line_height));
                // A radius of half the line height gives the line fully round ends; for example, a
                // 4px line gets a 2px radius.
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.indicator_bottom_line_height) / 2);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.common_app_indicator_width));
                indicator.setColors(Color.parseColor("#3C77FC"));

                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    public void setViewPage(ViewPager viewPage) {
        this.mViewPager = viewPage;

        // Binding passes the pager's scroll and selection events to the indicator, which then
        // moves the line and the selected title.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Clicks check for null before calling the listener, so it can be left unset.
     */
    public void setTabChangedListener(TabChangedListener mTabChangedListener) {
        this.mTabChangedListener = mTabChangedListener;
    }


    /**
     * Receives the index of a tapped title before the pager is asked to change page.
     */
    public interface TabChangedListener {
        void onChanged(int index);
    }
}
