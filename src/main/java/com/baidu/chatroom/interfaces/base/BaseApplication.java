package com.baidu.chatroom.interfaces.base;

import android.app.Application;

import com.baidu.chatroom.common.ContextUtil;

/**
 * Base of the app's Application: hands the application context to ContextUtil, which every plugin
 * reads, before anything else starts.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.getInstance().init(this);
    }
}
