package com.baidu.chatroom.baseui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment on a transparent, untitled window. Subclasses give the content in
 * onCreateContentView; a close button in the top right corner calls dismiss() unless
 * showDismissBtn() returns false. isCancelable() decides whether back and outside taps close it.
 */
public abstract class CustomDialogFragment extends DialogFragment {

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState);

    public boolean showDismissBtn() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        View content = onCreateContentView(inflater, root, savedInstanceState);
        if (content != null) {
            root.addView(content);
        }
        if (showDismissBtn()) {
            ImageView close = new ImageView(inflater.getContext());
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(v -> dismiss());
            int size = (int) (48 * inflater.getContext().getResources().getDisplayMetrics().density);
            root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCancelable());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
