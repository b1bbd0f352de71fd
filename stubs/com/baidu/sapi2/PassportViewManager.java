// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// look of the SDK's own screens (title bar). The stand-in shows no screens and keeps the look.
package com.baidu.sapi2;

public final class PassportViewManager {

    private static final PassportViewManager INSTANCE = new PassportViewManager();

    private TitleViewModule mTitleViewModule;

    private PassportViewManager() {
    }

    public static PassportViewManager getInstance() {
        return INSTANCE;
    }

    public void configTitle(TitleViewModule titleViewModule) {
        mTitleViewModule = titleViewModule;
    }

    public static class TitleViewModule {
        public int bgColor;
        public int titleTextColor;
        public String titleText;
        public int leftBtnImgVisible;
    }
}
