/*
 * Builds and shows the two failure dialogs for a skill that did not start, each on top of a given
 * activity. Both methods return without showing anything when the activity is null, finishing or
 * destroyed, and in that case neither callback ever runs. Each button first dismisses its dialog
 * and then invokes the matching optional callback.
 */
package com.baidu.chatroom.square.utils;

import android.app.Activity;

import com.baidu.chatroom.baseui.widget.CustomDialog;

public class DialogUtil {

    /**
     * Shows the retry variant. The negative button is labelled 返回 (back) and the positive button
     * 重试 (retry), and either callback may be null.
     */
    public static void liveSkillOpenFailRetryDialog(Activity activity,
                                                    final ClickCallBack positiveCallback, final ClickCallBack negtiveCallBack) {

        // A finishing or destroyed activity can no longer host a dialog window, so the caller gets
        // no dialog and no callback at all.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Declared final so that the anonymous listener below can dismiss this same dialog.
        final CustomDialog dialog = new CustomDialog(activity);

        dialog.setTitle("技能启动失败")
                .setMessage("本技能启动失败，请重试")
                .setNegtive("返回")
                .setPositive("重试")
                .setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The dialog is dismissed before the callback runs, so it is already
                        // closed even if the callback throws.
                        dialog.dismiss();
                        if (positiveCallback != null) {
                            positiveCallback.onClick();
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        if (negtiveCallBack != null) {
                            negtiveCallBack.onClick();
                        }

                    }
                }).show();
    }

    /**
     * Shows the paused variant. Only the negative label 退出 (exit) is set here; the positive label
     * is not set, so the positive text is whatever CustomDialog shows by default.
     */
    public static void liveSkillOpenFailCloseDialog(Activity activity,
                                                    final ClickCallBack positiveCallback, final ClickCallBack negtiveCallBack) {

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle("技能启动失败")
                .setMessage("本技能暂停使用，请过段时间再试吧")
                .setNegtive("退出")
                .setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    /**
                     * 点击确定按钮事件
                     */
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        if (positiveCallback != null) {
                            positiveCallback.onClick();
                        }
                    }

                    /**
                     * 点击取消按钮事件
                     */
                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        if (negtiveCallBack != null) {
                            negtiveCallBack.onClick();
                        }

                    }
                }).show();
    }

    /**
     * Button action supplied by the caller; either argument to the dialog methods may be null to
     * do nothing.
     */
    public interface ClickCallBack {
        void onClick();
    }

}
