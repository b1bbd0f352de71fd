/*
 * A centred dialog assembled from a Builder, with a title, message, image, a remind checkbox and
 * up to two buttons; each part is hidden when its Builder value is absent. Builder.build creates
 * the dialog and makes the context its owner activity when that context is one. The constructor
 * then copies the builder's settings into the views once. show displays the dialog only while the
 * owner activity is alive. If delayDismiss was set, it also starts a countdown on a main-thread
 * handler that writes the remaining seconds into one button each second and dismisses at the end.
 * dismiss removes that countdown. Without an owner activity, show displays nothing.
 */
package com.baidu.duer.chatroom.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 多种类型样式的dialog并支持倒计时消失，支持设置按钮监听回调
 *
 */
public class CommonDialog extends Dialog {
    /**
     * Used as the countdown target button. updateLeftTime picks the right button only for this
     * value, and any other value picks the left button.
     */
    public static final int BUTTON_POSITIVE = 0x01;  // right button
    public static final int BUTTON_NEGATIVE = 0x02;  // left button

    private TextView mTitleView;
    private CheckBox mRemindView;
    private TextView mContentView;
    private ImageView mImageView;
    private TextView mPositiveView;
    private ImageView mPositiveLoadingIv;
    private TextView mNegativeView;
    private Handler mHandlerMain;
    private Runnable mUpdateTimeRunnable;
    /**
     * Read during init, on each countdown tick and on each button click, so its values must stay
     * set for the dialog's whole life.
     */
    private Builder mBuilder;

    // private constructor, 通过builder 创建dialog
    private CommonDialog(Context context, Builder builder) {
        super(context, R.style.theme_common_dialog);
        this.mBuilder = builder;
        init();
    }

    @Override
    public void show() {
        try {
            // The owner activity must exist and be neither finishing nor destroyed before the
            // window is shown. Any exception thrown while showing is swallowed.
            if (getOwnerActivity() != null && !getOwnerActivity().isDestroyed() && !getOwnerActivity().isFinishing()) {
                super.show();

                if (mBuilder.dismissTimeInSeconds > 0) {
                    // show 同时也要激活倒计时
                    if (mUpdateTimeRunnable != null) {
                        // Removing the old runnable stops repeated show calls from running two
                        // countdowns, which would decrement twice each second.
                        mHandlerMain.removeCallbacks(mUpdateTimeRunnable);
                    }
                    // A new runnable restarts from the full dismissTimeInSeconds rather than
                    // resuming.
                    mUpdateTimeRunnable = new UpdateLeftTimeRunnable();
                    // post runs the first tick at once, so the button shows the full count
                    // straight away.
                    mHandlerMain.post(mUpdateTimeRunnable);
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void dismiss() {
        // Dismisses whenever an owner activity exists, also while it is finishing. The countdown
        // callbacks are always removed.
        if (getOwnerActivity() != null) {
            try {
                super.dismiss();
            } catch (Exception e) {
                //ignore
            }
        }
        // 窗口消失时停止倒计时的逻辑
        if (mUpdateTimeRunnable != null) {
            // The countdown is removed even when there is no owner activity and the window was not
            // dismissed.
            mHandlerMain.removeCallbacks(mUpdateTimeRunnable);
        }
    }

    /**
     * 右边加载动画显示
     */
    public void showRightLoading() {
        mPositiveView.setVisibility(View.GONE);
        mPositiveLoadingIv.setVisibility(View.VISIBLE);
        // The animation is loaded anew on each call and cleared by dismissRightLoading.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.common_dialog_loading_anim);
        mPositiveLoadingIv.startAnimation(animation);
    }

    /**
     * 右边加载动画消失
     */
    public void dismissRightLoading() {
        mPositiveView.setVisibility(View.VISIBLE);
        mPositiveLoadingIv.setVisibility(View.GONE);
        mPositiveLoadingIv.clearAnimation();
    }

    // 初始化view
    private void init() {
        // The main looper ensures countdown ticks update views on the UI thread.
        mHandlerMain = new Handler(Looper.getMainLooper());
        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.common_dialog_layout);
        mTitleView = findViewById(R.id.tv_title);
        mContentView = findViewById(R.id.tv_content);
        mImageView = findViewById(R.id.iv_pic);
        mRemindView = findViewById(R.id.rb_remind_next);
        mPositiveView = findViewById(R.id.tv_confirm);
        mPositiveLoadingIv = findViewById(R.id.iv_right_loading);
        mNegativeView = findViewById(R.id.tv_cancel);
        // 设置dialog是否可以取消以及点击外部后是否消失
        setCancelable(mBuilder.cancelable);
        setCanceledOnTouchOutside(mBuilder.outsideCancelable);
        // 处理边距
        applyMargins();
        // 处理标题展示
        if (mBuilder.title == null) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mBuilder.title);
            // -1 is the unset value, and it keeps the layout's own gravity.
            if (mBuilder.titleGravity != -1) mTitleView.setGravity(mBuilder.titleGravity);
        }
        // 处理内容展示
        if (mBuilder.message == null) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(mBuilder.message);
            if (mBuilder.messageGravity != -1) mContentView.setGravity(mBuilder.messageGravity);
            if (mBuilder.message instanceof Spannable) {
                // make click effect work
                mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // 处理图片展示
        if (mBuilder.imageRes > 0) {
            // 0, the builder default, means no image, so the view stays hidden.
            mImageView.setImageResource(mBuilder.imageRes);
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        // 如果外围进行特殊处理
        if (mBuilder.messageLines != -1) {
            // -1 means no limit. A positive value caps the lines, and the text can then scroll
            // inside that height.
            mContentView.setMaxLines(mBuilder.messageLines);
            // LinkMovementMethod already scrolls, so Spannable messages keep it.
            if (!(mBuilder.message instanceof Spannable)) {
                mContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
        // 判断是否需要下次不提示
        if (mBuilder.remindText == null) {
            mRemindView.setVisibility(View.GONE);
        } else {
            mRemindView.setText(mBuilder.remindText);
            // The listener may be null, in which case the checkbox toggles without any callback.
            mRemindView.setOnCheckedChangeListener(mBuilder.mRemindListener);
        }
        // 设置右边按钮文字以及点击回调
        if (mBuilder.positiveTxt == null) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setText(mBuilder.positiveTxt);
            mPositiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss runs before the listener. With dismissWhenClickButton false, the
                    // listener can keep the dialog open, for example to call showRightLoading, and
                    // dismiss it later.
                    if (mBuilder.dismissWhenClickButton) {
                        dismiss();
                    }
                    if (mBuilder.positiveListener != null) {
                        mBuilder.positiveListener.onClick(v);
                    }
                }
            });

            // 0 is the unset value, so the colour from the layout stays.
            if (mBuilder.positiveBtnColor != 0) {
                mPositiveView.setTextColor(mBuilder.positiveBtnColor);
            }
        }
        // 设置左边按钮点击以及文字回调
        if (mBuilder.negativeTxt == null) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setText(mBuilder.negativeTxt);
            mNegativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder.dismissWhenClickButton) {
                        dismiss();
                    }
                    if (mBuilder.negativeListener != null) {
                        mBuilder.negativeListener.onClick(v);
                    }

                }
            });
        }
    }

    private void applyMargins() {
        // 调整标题距离顶部以及底部间的距离
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
        // TextUtils.isEmpty treats null and empty alike. The title-only dimensions are used only
        // when there is neither a message nor a remind text.
        if (TextUtils.isEmpty(mBuilder.message) && TextUtils.isEmpty(mBuilder.remindText)) {
            // 只有标题的情况
            lp.topMargin = mBuilder.context.getResources().getDimensionPixelSize(R.dimen.common_dialog_title_margin_top);
            lp.bottomMargin = mBuilder.context.getResources().getDimensionPixelSize(R.dimen.common_dialog_title_margin_bottom);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBuilder.context.getResources().getDimension(R.dimen.common_dialog_title_text_size));
        } else {
            // 同时有标题与内容的情况
            lp.topMargin = mBuilder.context.getResources()
                    .getDimensionPixelSize(R.dimen.common_dialog_title_margin_top_with_content);
            lp.bottomMargin = mBuilder.context.getResources()
                    .getDimensionPixelSize(R.dimen.common_dialog_title_margin_bottom_with_content);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBuilder.context.getResources()
                    .getDimension(R.dimen.common_dialog_title_text_size_with_content));
        }

        // 调整内容距离顶部的距离
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // With no title the content gets the black colour, and with a title it gets the regular
        // content colour.
        if (TextUtils.isEmpty(mBuilder.title)) {
            lp2.topMargin = mBuilder.context.getResources().getDimensionPixelSize(R.dimen.common_dialog_content_margin_top);
            // 只展示内容的情况字体要加黑
            mContentView.setTextColor(mBuilder.context.getResources().getColor(R.color.common_dialog_content_color_black));
        } else {
            lp2.topMargin = mBuilder.context.getResources()
                    .getDimensionPixelSize(R.dimen.common_dialog_content_margin_top_with_title);
            mContentView.setTextColor(mBuilder.context.getResources().getColor(R.color.common_dialog_content_color));
        }
    }

    // 更新倒计时
    private class UpdateLeftTimeRunnable implements Runnable {
        /**
         * The seconds still to display. It runs down to 0, and one tick after that the dialog
         * dismisses.
         */
        long leftTime;

        private UpdateLeftTimeRunnable() {
            // Copied from the builder when the runnable is created, so each show restarts the full
            // count.
            this.leftTime = mBuilder.dismissTimeInSeconds;
        }

        private void updateLeftTime() {
            // 更新相应按钮时间
            if (mBuilder.dismissTimeHintBtn == CommonDialog.BUTTON_POSITIVE) {
                if (!TextUtils.isEmpty(mBuilder.positiveTxt)) {
                    // For example, positiveTxt "OK" with leftTime 3 gives "OK ( 3 )". The null
                    // Locale means no locale-specific number formatting is applied.
                    mPositiveView.setText(String.format((Locale) null, "%s ( %d )", mBuilder.positiveTxt, leftTime));
                }
            } else {
                if (!TextUtils.isEmpty(mBuilder.negativeTxt)) {
                    mNegativeView.setText(
                            String.format((Locale) null, "%s ( %d )", mBuilder.negativeTxt, leftTime));
                }
            }
        }

        @Override
        public void run() {
            // Trace for delaySeconds 3: the ticks at 0, 1, 2 and 3 seconds show 3, 2, 1 and 0. At
            // 4 seconds leftTime is -1 and the dialog dismisses, so it stays open for about one
            // second longer than the count.
            if (leftTime >= 0) {
                this.updateLeftTime();
                leftTime--;
                // The runnable reposts itself each second until the count goes negative or dismiss
                // removes it.
                mHandlerMain.postDelayed(this, 1000);

            } else {
                // 时间已经小于0 直接dismiss
                dismiss();
            }
        }
    }

    /**
     * 通过builder来创建dialog
     * 点击按钮后dialog默认消失,点击回调通过链式设置
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String negativeTxt;
        private String positiveTxt;
        private int positiveBtnColor;
        private String remindText;
        private View.OnClickListener positiveListener, negativeListener;
        private CompoundButton.OnCheckedChangeListener mRemindListener;
        private boolean cancelable;
        private boolean outsideCancelable;
        /**
         * A value of 0 or less means no countdown; show starts one only when this is positive.
         */
        private long dismissTimeInSeconds;
        /**
         * Compared against BUTTON_POSITIVE; any other value targets the negative button.
         */
        private long dismissTimeHintBtn;
        private int imageRes;
        /**
         * For the three fields below, -1 means unset, and init then leaves the layout defaults.
         */
        private int titleGravity = -1;
        private int messageGravity = -1;
        private int messageLines = -1;

        // 点击右键或者左键dialog是否消失,默认是消失的
        private boolean dismissWhenClickButton = true;

        public Builder(Context ctx) {
            this.context = ctx;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(int resId) {
            // A resId of 0 or less clears the title to null, so init hides the title view.
            title = resId > 0 ? context.getResources().getString(resId) : null;
            return this;
        }

        public Builder title(int resId, int gravity) {
            title(resId);
            titleGravity = gravity;
            return this;
        }

        public Builder message(CharSequence message) {
            // Keeps whatever gravity was already set rather than resetting it to -1.
            return this.message(message, messageGravity);
        }

        public Builder message(CharSequence message, int gravity) {
            this.message = message;
            this.messageGravity = gravity;
            return this;
        }

        public Builder message(int resId) {
            return this.message(resId, messageGravity);
        }

        public Builder message(int resId, int gravity) {
            // The same resId rule as title: 0 or less clears the message, which hides the content
            // view.
            message = resId > 0 ? context.getResources().getString(resId) : null;
            this.messageGravity = gravity;
            return this;
        }

        public Builder setImageResource(int imageResId) {
            this.imageRes = imageResId;
            return this;
        }

        public Builder remindButton(String text, CompoundButton.OnCheckedChangeListener listener) {
            this.remindText = text;
            this.mRemindListener = listener;

            return this;
        }

        public Builder remindButton(int resId, CompoundButton.OnCheckedChangeListener listener) {
            remindText = resId > 0 ? context.getResources().getString(resId) : null;
            this.mRemindListener = listener;
            return this;
        }

        public Builder negativeButton(String text, View.OnClickListener listener) {
            negativeTxt = text;
            negativeListener = listener;
            return this;
        }

        public Builder negativeButton(int resId, View.OnClickListener listener) {
            negativeTxt = resId > 0 ? context.getResources().getString(resId) : null;
            negativeListener = listener;
            return this;
        }

        public Builder positiveButton(String text, View.OnClickListener listener) {
            positiveTxt = text;
            positiveListener = listener;
            return this;
        }

        public Builder positiveButton(int resId, View.OnClickListener listener) {
            positiveTxt = resId > 0 ? context.getResources().getString(resId) : null;
            positiveListener = listener;
            return this;
        }

        public Builder positiveButtonTextColor(int color) {
            positiveBtnColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean outside) {
            this.outsideCancelable = outside;
            return this;
        }

        /**
         * dismissTimeBtn should be BUTTON_POSITIVE or BUTTON_NEGATIVE. A delay of 0 or less
         * disables the countdown.
         */
        public Builder delayDismiss(long delaySeconds, int dismissTimeBtn) {
            dismissTimeInSeconds = delaySeconds;
            dismissTimeHintBtn = dismissTimeBtn;
            return this;
        }

        /**
         * 多行展示,并且滚动
         * **/
        public Builder messageLines(int maxLines) {
            this.messageLines = maxLines;
            return this;
        }

        public Builder dismissWhenClickButton(boolean dismiss) {
            this.dismissWhenClickButton = dismiss;
            return this;
        }

        public void show() {
            // Each call builds a new dialog, so repeated calls stack separate dialogs.
            build().show();
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context, this);
            // Only an Activity context becomes the owner. With any other context, show displays
            // nothing and dismiss only clears the countdown.
            if (context instanceof Activity) {
                dialog.setOwnerActivity((Activity) context);
            }
            return dialog;
        }
    }
}
