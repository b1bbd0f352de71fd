package com.baidu.chatroom.baseui.widget;

import android.app.Activity;

import com.baidu.duer.chatroom.commonui.CommonDialog;

/**
 * Chained confirm dialog: title, message, a negative and a positive button. A button whose text
 * was never set is not shown. Built on the app's CommonDialog; the buttons leave dismissing to the
 * listener.
 */
public class CustomDialog {

    private final CommonDialog.Builder builder;
    private CommonDialog dialog;
    private OnClickBottomListener listener;

    public CustomDialog(Activity activity) {
        builder = new CommonDialog.Builder(activity).dismissWhenClickButton(false);
    }

    public CustomDialog setTitle(String title) {
        builder.title(title);
        return this;
    }

    public CustomDialog setMessage(String message) {
        builder.message(message);
        return this;
    }

    public CustomDialog setNegtive(String text) {
        builder.negativeButton(text, v -> {
            if (listener != null) {
                listener.onNegtiveClick();
            }
        });
        return this;
    }

    public CustomDialog setPositive(String text) {
        builder.positiveButton(text, v -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        return this;
    }

    public CustomDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = builder.build();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
