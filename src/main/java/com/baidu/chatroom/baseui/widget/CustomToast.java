/*
 * Shows a long toast with a custom layout, full width at the bottom edge. The two public entry
 * points post onto the main looper, so they can be called from any thread. The error variant shows
 * an error icon; the info variant hides the icon.
 */
package com.baidu.chatroom.baseui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.chatroom.baseui.R;
import com.baidu.chatroom.common.ContextUtil;

public class CustomToast {
    private enum ToastType {
        ERROR,
        INFO,
    }

    public static void showInfo(CharSequence msg) {
        showOnUiThread(msg, ToastType.INFO);
    }

    public static void showError(CharSequence msg) {
        showOnUiThread(msg, ToastType.ERROR);
    }

    private static void showOnUiThread(CharSequence msg, ToastType type) {
        new Handler(Looper.getMainLooper()).post(() -> {
                showCustomToast(msg, type);
            });
    }

    private static void showCustomToast(CharSequence msg, ToastType type) {
        // Null or empty messages are dropped without showing anything.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Context context = ContextUtil.getInstance().getContext();
        // Inflated without a parent, so the toast alone holds the view.
        View toastView = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null, false);
        ImageView ivIcon = toastView.findViewById(R.id.icon);
        if (type == ToastType.INFO) {
            ivIcon.setVisibility(View.GONE);
        } else if (type == ToastType.ERROR) {
            ivIcon.setImageResource(R.drawable.ic_toast_error);
        }

        TextView tvInfo = toastView.findViewById(R.id.info);
        tvInfo.setText(msg);

        Toast toast = new Toast(context);
        // Stretches across the screen width and sits 52 pixels above the bottom edge.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 52);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }
}
