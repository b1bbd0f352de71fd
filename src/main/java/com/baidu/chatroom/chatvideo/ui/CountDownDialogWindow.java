/*
 * Shows a full-screen countdown dialog before taking a seat. show() speaks a prompt, then waits
 * 500 or 1000 ms, depending on whether device policy disables the camera. It then displays the
 * dialog and lets progressRunable tick the shared Handler once per second from 3 down to 0. At
 * zero, playAnimation shrinks the dialog onto the seat if the seat size was given; otherwise
 * dismiss() runs at once. dismiss() notifies the listener, stops the ticks, releases the camera
 * view and closes the window 300 ms later.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.chatroom.baseui.widget.BgTextureView;
import com.baidu.chatroom.baseui.widget.CustomDialogWindow;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.common.utils.ScreenUtil;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.botsdk.IBotService;
import com.hwangjr.rxbus.RxBus;

import java.util.logging.Logger;

/**
 * Description：倒计时
 */
public class CountDownDialogWindow {

    private Logger LOGGER = Logger.getLogger("CountDownDialogWindow:");

    private BgTextureView bgTextureView;
    private CustomDialogWindow dialogWindow;
    private Context context;
    private TextView tvCountDown;
    private ConstraintLayout clContainer;
    private View countNumContainer;
    private TextView tvBottom;

    // 每一个进度的时间
    private int countStepInterval = 1000;
    private int countDownAll = 3;
    /**
     * Captured from countDownAll at construction (3), so show() can restore the count after a
     * previous run drove it to 0.
     */
    private final int countDownStart = countDownAll;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so every posted step
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private View dialogView;
    private AnimationSet aset = new AnimationSet(true);

    private int pos = -1;
    // 点击的座位开始位置xy轴
    private float t_X = 0.f;
    private float t_Y = 0f;
    // 座位的宽度高度
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Seat geometry given here makes the countdown end with playAnimation, which scales the
     * full-screen dialog to viewWidth x viewHeight and places its top-left corner at (t_X, t_Y).
     */
    public CountDownDialogWindow(int pos, float t_X, float t_Y, int viewWidth, int viewHeight, Context mContext) {
        LOGGER.info("CountDownDialogWindow construct");
        this.pos = pos;
        this.t_X = t_X;
        this.t_Y = t_Y;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        LOGGER.info("the xy:t_X=" + t_X + ",t_Y=" + t_Y + ",viewWidth=" + viewWidth + ",viewHeight=" + viewHeight);
        initView(mContext);
    }

    /**
     * Leaves viewWidth at 0, which makes progressRunable call dismiss() directly instead of
     * animating.
     */
    public CountDownDialogWindow(int pos, Context mContext) {
        LOGGER.info("CountDownDialogWindow construct");
        this.pos = pos;
        initView(mContext);
    }

    private void initView(Context mContext) {
        this.context = mContext;
        // Each block is guarded by a null check, so the repeat call from show() reuses the
        // existing window and views instead of inflating new ones.
        if (this.dialogWindow == null) {
            dialogWindow = new CustomDialogWindow(mContext, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            //获取屏幕的宽高
            screentWidth = ScreenUtil.getScreenWidth(mContext);
            screentHeight = ScreenUtil.getScreenHeight(mContext);
        }
        if (dialogView == null) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_count_dialog_view, null);
            clContainer = (ConstraintLayout) dialogView.findViewById(R.id.cl_container);
            bgTextureView = (BgTextureView) dialogView.findViewById(R.id.bgsurfaceview);
            tvCountDown = (TextView) dialogView.findViewById(R.id.tv_countdown);
            tvCountDown.setText("" + countDownAll);
            countNumContainer = (View) dialogView.findViewById(R.id.rl_countnum_container);
            tvBottom = (TextView) dialogView.findViewById(R.id.tv_bottom);

        }
    }

    public void init() {
        pos = -1;
    }

    public void show() {
        init();
        playTTS("即将上麦，请做好准备");

        boolean duershowCameraDisable = updateCameraState();

        //如果摄像头被禁用，加时间
        final long delay = duershowCameraDisable ? 1000 : 500;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("CountDownDialogWindow show：delay=" + delay);

                // Restoring countDownAll here means a second show() starts again from 3, even
                // after an earlier countdown reached 0.
                initView(context);
                countDownAll = countDownStart;
                tvCountDown.setText("" + countDownAll);
                countNumContainer.setVisibility(View.VISIBLE);
                tvBottom.setVisibility(View.VISIBLE);
                dialogWindow.show(dialogView);
                // Removing first keeps only one tick chain alive, so calling show() twice does not
                // make the count drop twice per second.
                handler.removeCallbacks(progressRunable);
                handler.postDelayed(progressRunable, countStepInterval);
                RxBus.get().post("loading_enter_room_show", RxBusNull.INSTANCE);
            }
        }, delay);
    }

    private void playTTS(String text) {
        IBotService botService = (IBotService) ChatRoomServiceMgr.getIns().getService("bot_service");
        if (botService == null) {
            return;
        }
        botService.playTTS(text);
    }

    private OnDismissListener dismissListener;
    /**
     * One countdown step: from 3 the ticks yield 2, 1, then 0, so the end branch runs about three
     * seconds after the dialog appears. Only the non-final branch reposts itself.
     */
    private Runnable progressRunable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(progressRunable);
            countDownAll--;
            if (countDownAll <= 0) {
                LOGGER.info("progressRunable,countDownALl dismiss");
                countNumContainer.setVisibility(View.GONE);
                tvBottom.setVisibility(View.GONE);

                if (viewWidth == 0) {
                    dismiss();
                } else {
                    playAnimation();
                }
            } else {
                handler.postDelayed(progressRunable, countStepInterval);
            }
            // Runs after either branch, so the final tick writes 0 into the already hidden number
            // container.
            if (tvCountDown != null) {
                tvCountDown.setText("" + countDownAll);
            }
        }
    };

    public CountDownDialogWindow setDismissListener(OnDismissListener mDismissListener) {
        this.dismissListener = mDismissListener;
        return this;
    }

    //屏幕宽高
    private int screentWidth = 0;
    private int screentHeight = 0;


    /**
     * Reached from progressRunable, from the animation end or from an outside caller. The listener
     * and the RxBus dismiss event fire immediately, while the window itself is cancelled 300 ms
     * later on the same Handler.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunable);
        }
        // 释放camera
        if (bgTextureView != null) {
            bgTextureView.releaseCamera();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogWindow != null && dialogView != null) {
                    handler.removeMessages(0);
                    dialogWindow.cancel(dialogView);
                }
            }
        }, 300);
        RxBus.get().post("loading_enter_room_dismiss", RxBusNull.INSTANCE);
    }


    public interface OnDismissListener {
        void dismiss();
    }

    /**
     * 移动放大动画
     */
    private void playAnimation() {
        if (dialogView != null) {
            float scale_X = viewWidth / (float) screentWidth;
            float scale_Y = viewHeight / (float) screentHeight;

            // Example: a 1280 x 720 screen and a 320 x 180 seat at (100, 50) give scale 0.25.
            // Scaling about the default centre pivot leaves the left edge at 1280 * 0.375 = 480,
            // so translation_x = 100 - 480 = -380; likewise translation_y = 50 - 270 = -220.
            float translation_x = t_X - screentWidth * ((1 - scale_X) / 2);
            float translation_y = t_Y - screentHeight * ((1 - scale_Y) / 2);

            LOGGER.info("the xy:translation_x=" + translation_x + ",translation_y=" + translation_y + ",scale_X=" + scale_X + ",scale_Y=" + scale_Y);

            AnimatorSet mAnimatorSet = new AnimatorSet();

            //按比例缩放
            PropertyValuesHolder holderscaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, scale_X);
            PropertyValuesHolder holderscaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, scale_Y);
            PropertyValuesHolder holdertranslationX = PropertyValuesHolder.ofFloat("translationX", 0f, translation_x);
            PropertyValuesHolder holdertranslationY = PropertyValuesHolder.ofFloat("translationY", 0f, translation_y);
            // 设置动画
            ObjectAnimator animatorScale = ObjectAnimator.ofPropertyValuesHolder(dialogView, holderscaleX, holderscaleY);
            ObjectAnimator animatorTranslation = ObjectAnimator.ofPropertyValuesHolder(dialogView, holdertranslationX, holdertranslationY);
            // The set's 600 ms duration applies to each animator, so the shrink runs first and the
            // move follows, about 1.2 s in all.
            mAnimatorSet.play(animatorScale).before(animatorTranslation);
            mAnimatorSet.setDuration(600);
            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAnimatorSet.start();
        }
    }

    /**
     * Passing null to getCameraDisabled asks whether any active device admin has disabled the
     * camera. Without the service the method returns false.
     */
    public boolean updateCameraState() {
        boolean duershowCameraDisable = false;
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (manager != null) {
            duershowCameraDisable = manager.getCameraDisabled(null);
            LOGGER.info("the duershowCameraDisable is:" + duershowCameraDisable);
        }

        return duershowCameraDisable;
    }
}
