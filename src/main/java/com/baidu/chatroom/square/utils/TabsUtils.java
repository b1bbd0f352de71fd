/*
 * Lazily created singleton that stores, per tab id, a tab's TTS text in a private
 * SharedPreferences file named TAB_WRAPPER. The update method writes only when the text is
 * non-empty, and the get method returns null for a tab with nothing stored. Both log their elapsed
 * time.
 */
package com.baidu.chatroom.square.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.chatroom.interfaces.square.SquareTab;

import java.util.logging.Logger;

public class TabsUtils {

    private Logger LOGGER = Logger.getLogger("TabsUtils:");

    private volatile SharedPreferences mSp;

    public int currentTabIndex = -1;

    private String KEY_SHARE_SP = "TAB_WRAPPER";

    private static class TabsUtilsMgrHolder {
        /**
         * Holder idiom: the instance is built on the first getIns call, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static TabsUtils INSTANCE = new TabsUtils();
    }

    private TabsUtils() {
    }

    public static TabsUtils getIns() {
        return TabsUtilsMgrHolder.INSTANCE;
    }

    /**
     * The preferences object is cached after the first call, so later context arguments are
     * ignored.
     */
    private SharedPreferences getSP(Context context) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(KEY_SHARE_SP, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    public void updateTabTTSPlayed(SquareTab squareTabWrapper, Context context) {
        LOGGER.info("updateTabTTSPlayed:" + squareTabWrapper.toString());
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(squareTabWrapper.tts)) {
            // The key is the id as a string. commit() writes synchronously on the calling thread,
            // which is the time the next log line reports.
            getSP(context).edit().putString(squareTabWrapper.id + "", squareTabWrapper.tts).commit();
        }
        LOGGER.info("updateTabTTSPlayed:spaceTime=" + (System.currentTimeMillis() - startTime));
    }

    public String getTabTTSPlayed(SquareTab squareTabWrapper, Context context) {
        long startTime = System.currentTimeMillis();
        LOGGER.info("getTabTTSPlayed:" + squareTabWrapper.toString());
        String tts = getSP(context).getString(squareTabWrapper.id + "", null);
        LOGGER.info("getTabTTSPlayed:spaceTime=" + (System.currentTimeMillis() - startTime));
        return tts;
    }

}
