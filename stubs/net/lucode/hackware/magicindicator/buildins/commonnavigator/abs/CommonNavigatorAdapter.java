// Stand-in for the tab-indicator library net.lucode.hackware.magicindicator (not served): what
// CommonNavigator asks for its tabs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title of tab index; a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The mark under the selected title; a View. */
    public abstract IPagerIndicator getIndicator(Context context);
}
