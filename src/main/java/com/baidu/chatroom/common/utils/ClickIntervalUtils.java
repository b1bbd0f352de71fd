/*
 * Throttles click callbacks: onClick runs the callback only while clicking is enabled, then
 * disables it until more than interval milliseconds pass or enableClick is called. State lives in
 * the instance, so each instance throttles independently.
 */
package com.baidu.chatroom.common.utils;

import java.util.logging.Logger;

/**
 * 防止快速点击的工具类
 */
public class ClickIntervalUtils {

    // 随便设个TAG
    private Logger LOGGER = Logger.getLogger("IntervalClickUtils");

    // 是否可以点击
    private boolean clickState = true;

    // 上次点击的时间
    private long lastClickTime;

    // 设置的 点击的间隔时间
    private long interval = 1000;

    /**
     * 点击的回调接口
     */
    public interface Runable {
        void run();
    }

    /**
     * 可以使用默认的间隔 1000ms
     */
    public ClickIntervalUtils() {
        // This constructor starts the timer now, while the interval constructor leaves
        // lastClickTime at 0; either way clickState starts true, so the first click always runs.
        lastClickTime = System.currentTimeMillis();
    }

    public ClickIntervalUtils(long interval) {
        this.interval = interval;
    }

    /**
     * 每次判断是否能点击时，需要调用到该方法；超过间隔时间或调用 enableClick
     * 方法后才能再次点击
     */
    public void onClick(Runable runable) {
        long currentTimeM = System.currentTimeMillis();

        // E.g. with interval 1000, a click 1200 ms after the last accepted one re-enables
        // clicking, while one at 800 ms is dropped unless enableClick ran.
        if (currentTimeM - lastClickTime > interval) {
            clickState = true;
        }

        LOGGER.info("the currentTimeM is " + currentTimeM
                + ", the lastClickTime is " + lastClickTime
                + ", the clickState is " + clickState);
        // 执行回调前先禁止再次点击
        if (this.clickState == true) {
            this.lastClickTime = System.currentTimeMillis();
            this.clickState = false;

            if (runable != null) {
                runable.run();
            } else {
                LOGGER.info("the runnable is null");
            }
        }
    }

    /**
     * 重新允许点击
     */
    public void enableClick() {
        this.clickState = true;
        LOGGER.info("enableClick: set the clickState true ");
    }
}
