package com.baidu.chatroom.baseui.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Sizes for views laid out in code.
 */
public class UiUtils {

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimens(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * The full size of the default display in pixels (x width, y height), system bars included.
     */
    public static Point getScreenPoint(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
