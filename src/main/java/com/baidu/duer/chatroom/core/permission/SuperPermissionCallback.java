/*
 * Default PermissionCallback that turns denials and rationale requests into dialogs on the main
 * thread. onDenied, unless the denial came from a purpose dialog, offers the app's system settings
 * page when some denied permission is no longer due a rationale. showRationale shows an
 * explanation whose confirm button calls PermissionUtil.requestPermissions again. Each dialog kind
 * keeps one instance, and the previous one is dismissed while its owner activity is alive. Nothing
 * is shown unless the stored context is an Activity, and grants are ignored.
 */
package com.baidu.duer.chatroom.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.duer.chatroom.commonui.CommonDialog;
import com.baidu.duer.chatroom.core.ActivityLifecycleManager;
import com.baidu.duer.chatroom.core.R;

/**
 * 统一的权限回调
 */
public class SuperPermissionCallback implements PermissionCallback {

    /**
     * Kept so a repeated denial replaces the settings dialog instead of stacking a new one on top.
     */
    private CommonDialog mGotoSettingDialog;
    private CommonDialog mRationaleDialog;
    /**
     * The context both dialogs are shown on; they show only when it is an Activity.
     */
    private Context mContext;
    /**
     * Dialog work is posted to the main looper whatever thread the callback arrives on.
     */
    private Handler mHandlerMain;

    public SuperPermissionCallback(Context context) {
        mContext = context;
        mHandlerMain = new Handler(Looper.getMainLooper());
    }

    /**
     * Grants need no dialog, so this is empty.
     */
    @Override
    public void onGranted(String[] permissions) {

    }

    @Override
    public void onDenied(final String[] permissions, final boolean isPurposeDialog) {

        mHandlerMain.post(() -> {
            Context context = mContext;
            if (!isPurposeDialog) {
                // 被拒绝，但没有选中”不再提醒“时，不需要弹出提示/设置对话框
                String[] alwaysFailedPermissions = PermissionUtil
                        .getAlwaysDeniedPermissions(context, permissions);
                // Example: camera denied with "don't ask again" counts as always denied. The
                // dialog then opens and lists every passed permission, not only the always-denied
                // ones.
                if (alwaysFailedPermissions.length > 0) {
                    showSettingDialog(context, permissions);
                }
            }
        });
    }

    @Override
    public void showRationale(final String[] permissions) {

        // Passing this as the callback means a denial after the rationale comes back to this same
        // instance's onDenied.
        mHandlerMain.post(() -> handleRationalePermissions(mContext, permissions,
                SuperPermissionCallback.this));
    }

    /**
     * 若有权限被永久拒绝，提供设置路径
     */
    private void showSettingDialog(Context context, String[] permissions) {

        // The message takes the app name and the permission names, one per line.
        String[] permissions_description = PermissionUtil.getPermissionDescription(permissions);
        String message = context.getString(R.string.core_permission_dialog_always_failed_message,
                context.getString(R.string.app_name),
                TextUtils.join("\n", permissions_description));

        if (context instanceof Activity) {
            // The old dialog is dismissed only while its owner activity can still host it.
            if (mGotoSettingDialog != null
                    && mGotoSettingDialog.getOwnerActivity() != null
                    && !mGotoSettingDialog.getOwnerActivity().isDestroyed()
                    && !mGotoSettingDialog.getOwnerActivity().isFinishing()) {
                mGotoSettingDialog.dismiss();
            }
            mGotoSettingDialog = new CommonDialog.Builder(context)
                    .title(R.string.core_permission_dialog_title)
                    .message(message)
                    .positiveButton(R.string.core_permission_dialog_goto_settings,
                            view -> gotoPermissionSettings())
                    .negativeButton(R.string.core_permission_dialog_cancel, null).build();
            mGotoSettingDialog.show();
        }
    }

    /**
     * 跳转到系统的权限设置界面
     */
    private void gotoPermissionSettings() {
        // Prefers the last tracked activity. The application-context fallback needs NEW_TASK
        // below, since it has no task to join.
        Context activity = ActivityLifecycleManager.getInstance().getLastActivity();
        if (activity == null) {
            activity = ContextUtil.getInstance().getContext();
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's details page in system settings.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public void handleRationalePermissions(final Context context, final String[] permissions,
                                           final PermissionCallback callback) {

        String[] permissions_description = PermissionUtil.getPermissionDescription(permissions);
        String message = context.getString(R.string.core_permission_dialog_rationale_message,
                context.getString(R.string.app_name),
                TextUtils.join("\n", permissions_description));

        if (context instanceof Activity) {
            if (mRationaleDialog != null
                    && mRationaleDialog.getOwnerActivity() != null
                    && !mRationaleDialog.getOwnerActivity().isDestroyed()
                    && !mRationaleDialog.getOwnerActivity().isFinishing()) {
                mRationaleDialog.dismiss();
            }
            // Confirm starts the request again, using a new SuperPermissionCallback if callback is
            // null. Cancel only closes the dialog and fires no callback.
            mRationaleDialog = new CommonDialog.Builder(context)
                    .title(R.string.core_permission_dialog_title)
                    .message(message)
                    .positiveButton(R.string.core_permission_dialog_confirm,
                            view -> PermissionUtil.requestPermissions(context, permissions,
                                    callback != null ? callback : new SuperPermissionCallback(context)))
                    .negativeButton(R.string.core_permission_dialog_cancel, null).build();
            mRationaleDialog.show();
        }
    }

}
