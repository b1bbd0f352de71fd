/*
 * Lazily created singleton holding one Context, which init sets; getContext returns null until
 * init has run.
 */
package com.baidu.chatroom.common;

import android.content.Context;

public class ContextUtil {
    private Context context;

    public static ContextUtil getInstance() {
        return ContextUtil.ContextUtilHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private static class ContextUtilHolder {

        private static ContextUtil INSTANCE = new ContextUtil();

    }
}
