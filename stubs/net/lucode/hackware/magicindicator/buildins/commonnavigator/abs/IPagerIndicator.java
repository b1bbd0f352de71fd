// Stand-in for the tab-indicator library net.lucode.hackware.magicindicator (not served): the mark
// that follows the pager across the tab titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /** The title views, in tab order, whose places the mark moves between. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
