/*
 * Shows a view as a centered, transparent, fullscreen-flagged window of fixed size by adding it
 * directly to the window manager. It also tracks whether show or cancel was called last.
 */
package com.baidu.chatroom.baseui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class CustomDialogWindow {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams lp;

    private boolean mShowing = false;

    public CustomDialogWindow(Context context, int w, int h) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.width = w;
        lp.height = h;
        lp.format = PixelFormat.TRANSPARENT;
        lp.gravity = Gravity.CENTER;
        lp.setTitle("DialogWindow");
        lp.packageName = context.getPackageName();
    }

    public void show(View viewToShow) {
        // The window manager throws when a view is added while already attached, so pair each show
        // with a cancel.
        mWindowManager.addView(viewToShow, lp);

        mShowing = true;
    }

    public void cancel(View viewToShow) {
        try {
            // Failures, such as removing a view that is not attached, are logged; mShowing is
            // reset either way.
            mWindowManager.removeView(viewToShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }
}
