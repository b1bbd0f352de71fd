/*
 * A dialog that is pinned to the bottom of the screen and spans its full width. Its window layout,
 * animation and background are reapplied on every show, so subclasses only need to supply content.
 */
package com.baidu.duer.chatroom.commonui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的dialog
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        this(context, R.style.BottomDialogTheme);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // The window attributes are set before super.show, so the first frame already uses the
        // bottom layout and the enter animation.
        applyUiAndAnim();
        super.show();
    }

    private void applyUiAndAnim() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copying the current attributes keeps every other window setting, and only the width
            // and height are replaced.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // dialog 的宽
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // dialog 的高
            window.setAttributes(lp);
            // Clearing the decor padding lets the content reach both screen edges; otherwise the
            // default inset would still show.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.BottomDialogAnim); // dialog 进出的动画
            // A fully transparent background means only the content layout is drawn.
            Drawable background = new ColorDrawable(Color.parseColor("#00000000"));
            window.setBackgroundDrawable(background);
        }
    }
}
