/*
 * Works out how to obtain runtime permissions and reports the outcome through a
 * PermissionCallback. checkAndRequestPermissions reports a grant at once below Android M or when
 * nothing is missing. It hands off to showRationale when any permission is due a rationale, and
 * otherwise calls requestPermissions. That path may first show one purpose dialog for each flagged
 * permission not yet marked as shown in shared preferences. It then launches PermissionActivity
 * and, once that closes, checks again which permissions are still denied. A static map, built on
 * first use, supplies each known permission's string resources and purpose flag.
 */
package com.baidu.duer.chatroom.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.duer.chatroom.commonui.CommonDialog;
import com.baidu.duer.chatroom.core.ActivityLifecycleManager;
import com.baidu.duer.chatroom.core.R;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 权限申请
 */

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Prefix for one boolean preference per permission. For example, the camera flag's key is this
     * prefix followed by android.permission.CAMERA.
     */
    private static final String PREFERENCE_KEY_PERMISFSION_PURPOSE_SHOWED = "key_"
            + "permission_purpose_showed_";

    /**
     * 默认权限
     */
    public static final String[] DEFAULT_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };


    /**
     * 为permission添加name以及默认是否展示介绍
     */
    private static class PermissionInfo {
        String permission;
        /**
         * String resource id of the permission's short name as listed in the dialogs. 0 means no
         * name, and getPermissionDescription then returns an empty string.
         */
        int name;
        /**
         * Resource id of the purpose dialog title, formatted with the app name as its only
         * argument.
         */
        int descTitle;
        int descMessage;
        /**
         * When true, requestPermissions shows a purpose dialog before the system prompt, until
         * this permission's preference flag has been set.
         */
        boolean showPurpose;

        PermissionInfo(String permission, int name,
                       int descTitle, int descMessage, boolean showPurpose) {
            this.permission = permission;
            this.name = name;
            this.showPurpose = showPurpose;
            this.descTitle = descTitle;
            this.descMessage = descMessage;
        }

        /**
         * Used in the debug log of the queued purpose permissions.
         */
        @Override
        public String toString() {
            return "PermissionInfo{" +
                    "permission='" + permission + '\'' +
                    ", name=" + name +
                    ", descTitle=" + descTitle +
                    ", descMessage=" + descMessage +
                    ", showPurpose=" + showPurpose +
                    '}';
        }
    }

    /**
     * Null until initPermissionMap first runs, and only filled there. Dialog order follows the
     * caller's array, not this map's insertion order.
     */
    private static LinkedHashMap<String, PermissionInfo> sPermissionMap;

    /**
     * 检测并请求权限
     */
    public static void checkAndRequestPermissions(final Context context,
                                                  final String[] permissions) {

        // The default callback shows the rationale and go-to-settings dialogs on the given
        // context.
        checkAndRequestPermissions(context, permissions, new SuperPermissionCallback(context));
    }

    /**
     * 检测并请求权限
     */
    public static void checkAndRequestPermissions(final Context context,
                                                  final String[] permissions,
                                                  final PermissionCallback permissionCallback) {
        // Below M, permissions are granted at install time, so the callback receives the full
        // array as granted without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fireOnGranted(permissions, permissionCallback);
            return;
        }
        // Example: asking for camera and microphone when only camera is held gives {RECORD_AUDIO}.
        // An empty result means every permission is already held.
        String[] unauthorizedPermissions = getDeniedPermissions(context, permissions);
        if (unauthorizedPermissions.length == 0) {
            fireOnGranted(permissions, permissionCallback);
        } else {
            // Rationale is tested on the whole input array, and a single hit sends the full array
            // to showRationale instead of the system prompt. With the default callback, that
            // dialog's confirm button later enters requestPermissions.
            String[] rationalePermissions = getRationalePermissions(context, permissions);
            if (rationalePermissions.length > 0) {
                fireOnShowRationale(permissions, permissionCallback);
            } else {
                // Reached when no permission is due a rationale, which covers both a first request
                // and a permission marked "don't ask again".
                PermissionUtil.requestPermissions(context, permissions, permissionCallback);
            }
        }
    }

    /**
     * 请求未被授权的权限，并在授权或拒绝权限后回调结果
     *
     */
    public static void requestPermissions(final Context context,
                                          final String[] permissions,
                                          final PermissionCallback callback) {
        // The map must exist before the lookups below.
        initPermissionMap();

        Logger.t(TAG).d("requestPermissions:: context=" + context + ", permissions="
                + Arrays.toString(permissions));

        final LinkedList<PermissionInfo> purposePermissions = new LinkedList<PermissionInfo>();
        // Keeps the caller's order. For example, FINE_LOCATION qualifies until its flag is set,
        // while COARSE_LOCATION and permissions not in the map never do.
        for (String permission : permissions) {
            PermissionInfo info = sPermissionMap.get(permission);
            final boolean showed = SharedPreferencesUtil
                    .get(context, PREFERENCE_KEY_PERMISFSION_PURPOSE_SHOWED + permission, false);

            if (info != null && info.showPurpose && !showed) {
                purposePermissions.add(info);
            }
        }
        Logger.t(TAG).d("requestPermissions:: purposePermissions=" + purposePermissions);

        // The dialog needs an Activity: the passed context if it is one, otherwise the last
        // activity tracked by ActivityLifecycleManager.
        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (ActivityLifecycleManager.getInstance().getLastActivity() != null) {
            activity = ActivityLifecycleManager.getInstance().getLastActivity();
        } else {
            activity = null;
        }
        if (purposePermissions.isEmpty() || activity == null) {
            // 如果没有需要提示Purpose的权限，或没有弹对话框显示Purpose权限的activity，直接请求授权
            doRealRequestPermissions(context, permissions, callback);
        } else {
            loopShowPermissionPurposes(context, activity, permissions, purposePermissions,
                    callback);
        }
    }

    /**
     * 循环弹出权限Purpose Dialog
     */
    private static void loopShowPermissionPurposes(final Context context,
                                                   Activity activity,
                                                   final String[] permissions,
                                                   final LinkedList<PermissionInfo> purposePermissions,
                                                   final PermissionCallback callback) {
        // Each call takes one entry from the shared list, so the confirm button's recursive call
        // shows the next one. Once the list is empty, pollFirst returns null and the real request
        // starts.
        final PermissionInfo info = purposePermissions.pollFirst(); // 取第一个权限说明
        if (info == null || TextUtils.isEmpty(info.permission)) {
            doRealRequestPermissions(context, permissions, callback);
            return;
        }

        // The title resource is formatted with the app name, while the message is passed as a
        // resource id.
        final String appName = context.getResources().getString(R.string.app_name);
        // show() does not wait for an answer, so the flag written below marks this purpose as
        // shown whether the user confirms or cancels. It is not shown again on later requests.
        new CommonDialog.Builder(activity)
                .title(context.getResources().getString(info.descTitle, appName))
                .message(info.descMessage)
                .negativeButton(R.string.core_permission_purpose_dialog_cancel, new View.OnClickListener() {
                    // isPurposeDialog true tells SuperPermissionCallback to skip its settings
                    // dialog. The remaining queued purposes are abandoned.
                    @Override
                    public void onClick(View v) {
                        // 如果在首次完整讲解中拒绝，则不会再弹出系统权限弹窗
                        fireOnDenied(permissions, true, callback);
                    }
                })
                .positiveButton(R.string.core_permission_purpose_dialog_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loopShowPermissionPurposes(context, activity, permissions, purposePermissions,
                                callback);
                    }
                }).show();

        // 对已经弹出过弹窗的permission做标记使记录该权限purpose show过
        SharedPreferencesUtil.put(context.getApplicationContext(),
                PREFERENCE_KEY_PERMISFSION_PURPOSE_SHOWED + info.permission, true);
    }


    /**
     * 根据传入的permission，申请真正的权限
     */
    private static void doRealRequestPermissions(final Context context,
                                                 final String[] permissions,
                                                 final PermissionCallback callback) {
        // The listener runs after PermissionActivity closes, and the grant state is read again
        // rather than taken from the system result. Example: camera and microphone requested, only
        // camera allowed gives onDenied({RECORD_AUDIO}, false). When all are allowed, onGranted
        // receives the original array.
        PermissionActivity.requestPermission(context, permissions,
                new PermissionActivity.RequestListener() {

                    @Override
                    public void onResult() {
                        String[] stillNotGrantedPermissions = getDeniedPermissions(context, permissions);
                        if (stillNotGrantedPermissions.length == 0) {
                            fireOnGranted(permissions, callback);
                        } else {
                            fireOnDenied(stillNotGrantedPermissions, false, callback);
                        }
                    }
                });
    }

    /**
     * 从permissions中去掉shouldShowRationale的权限，得到始终拒绝的权限列表
     *
     */
    public static String[] getAlwaysDeniedPermissions(Context context,
                                                      String[] permissions) {
        // Grant state is not checked here. The result is every input permission for which
        // isShowRationalePermission returns false, which below M means all of them.
        List<String> alwaysDeniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean alwaysDenied = !isShowRationalePermission(context, permission);
            if (alwaysDenied) {
                alwaysDeniedPermissions.add(permission);
            }
        }
        return alwaysDeniedPermissions.toArray(new String[alwaysDeniedPermissions.size()]);
    }

    /**
     * 获取权限描述
     * <p> 没获取到显示"", 不要显示权限在弹窗中
     */
    public static String getPermissionDescription(String permission) {
        // Unknown permissions and entries whose name is 0 give an empty string. Otherwise the name
        // is resolved through the context held by ContextUtil.
        initPermissionMap();
        PermissionInfo info = sPermissionMap.get(permission);
        if (info != null && info.name > 0) {
            return ContextUtil.getInstance().getContext().getResources().getString(info.name);
        }
        return "";
    }

    /**
     * 获取多个权限描述
     * <p> 没获取到显示"", 不要显示权限在弹窗中
     */
    public static String[] getPermissionDescription(String[] permissions) {
        // The output matches the input index for index, empty strings included, so a newline join
        // can contain blank lines.
        String[] permissionDescriptions = new String[permissions.length];
        for (int i = 0; i < permissionDescriptions.length; i++) {
            permissionDescriptions[i] = getPermissionDescription(permissions[i]);
        }
        return permissionDescriptions;
    }

    /**
     * 检测没有权限
     */
    public static String[] getDeniedPermissions(Context context, String[] unauthorizedPermissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : unauthorizedPermissions) {
            // Any result other than PERMISSION_GRANTED counts as denied, including
            // PermissionChecker's app-op denial.
            if (PermissionChecker.checkPermission(context,
                    permission, android.os.Process.myPid(),
                    android.os.Process.myUid(), context.getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * 判断是否所有的权限都已经授权成功
     */
    public static boolean isAllPermissionGranted(Context context, String[] permissions) {
        // True for an empty array, since nothing can be missing.
        return getDeniedPermissions(context, permissions).length == 0;
    }

    /**
     * 过滤出被拒绝过但未选中不再提醒，需要弹rationale的权限。
     */
    private static String[] getRationalePermissions(Context context, String[] permissions) {
        List<String> rationalePermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isShowRationalePermission(context, permission)) {
                rationalePermissions.add(permission);
            }
        }
        return rationalePermissions.toArray(new String[rationalePermissions.size()]);
    }


    /**
     * 根据activity(或context)判断某个权限是否需要弹出rationale对话框
     */
    private static boolean isShowRationalePermission(Context context, String perm) {
        // Before M no rationale is ever due.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false; //Android 6.0以上才有动态权限
        }
        // An Activity answers directly. Any other context falls through to a reflective call on
        // its PackageManager, and any exception there, such as the method not existing, yields
        // false.
        if (context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(perm);
        }

        PackageManager pm = context.getPackageManager();
        Class pmClass = pm.getClass();
        try {
            // Android M PackageManager Class 反射获取 shouldShowRequestPermissionRationale方法
            Method method = pmClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (boolean) method.invoke(pm, perm);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 权限授权成功，执行回调
     */
    private static void fireOnGranted(final String[] permissions,
                                      PermissionCallback callback) {
        // A null callback makes each outcome a no-op. The same rule holds in fireOnDenied and
        // fireOnShowRationale.
        if (callback != null) {
            callback.onGranted(permissions);
        }
    }

    /**
     * 权限授权失败，执行回调
     */
    private static void fireOnDenied(final String[] permissions,
                                     boolean isPurposeDialog,
                                     PermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(permissions, isPurposeDialog);
        }
    }

    /**
     * 执行权限请求rationale
     */
    private static void fireOnShowRationale(final String[] permissions,
                                            PermissionCallback callback) {
        if (callback != null) {
            callback.showRationale(permissions);
        }
    }


    /**
     * 初始化permission map
     */
    private static void initPermissionMap() {
        // Built once; later calls return immediately.
        if (sPermissionMap != null) {
            return;
        }
        sPermissionMap = new LinkedHashMap<>();
        // Both location entries share one title and message. Only FINE_LOCATION triggers the
        // purpose dialog, so a request for both shows it once.
        sPermissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionInfo(Manifest.permission.ACCESS_FINE_LOCATION,
                        R.string.core_permission_fine_location_name,
                        R.string.core_permission_location_desc_title,
                        R.string.core_permission_location_desc_message,
                        true));

        sPermissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                new PermissionInfo(Manifest.permission.ACCESS_COARSE_LOCATION,
                        R.string.core_permission_coarse_location_name,
                        R.string.core_permission_location_desc_title,
                        R.string.core_permission_location_desc_message,
                        false));

        sPermissionMap.put(Manifest.permission.CAMERA,
                new PermissionInfo(Manifest.permission.CAMERA,
                        R.string.core_permission_camera_name,
                        R.string.core_permission_camera_desc_title,
                        R.string.core_permission_camera_desc_message,
                        true));

        sPermissionMap.put(Manifest.permission.RECORD_AUDIO,
                new PermissionInfo(Manifest.permission.RECORD_AUDIO,
                        R.string.core_permission_record_name,
                        R.string.core_permission_record_desc_title,
                        R.string.core_permission_record_desc_message,
                        true));

        sPermissionMap.put(Manifest.permission.READ_CONTACTS,
                new PermissionInfo(Manifest.permission.READ_CONTACTS,
                        R.string.core_permission_read_contacts_name,
                        R.string.core_permission_contacts_desc_title,
                        R.string.core_permission_contacts_desc_message,
                        true));

        sPermissionMap.put(Manifest.permission.WRITE_CONTACTS,
                new PermissionInfo(Manifest.permission.WRITE_CONTACTS,
                        R.string.core_permission_write_contacts_name,
                        R.string.core_permission_contacts_desc_title,
                        R.string.core_permission_contacts_desc_message,
                        true));

        // Entries with title and message 0 also have showPurpose false, so their zero ids never
        // reach the purpose dialog. They only supply a name for the rationale and settings
        // dialogs.
        sPermissionMap.put(Manifest.permission.READ_PHONE_STATE,
                new PermissionInfo(Manifest.permission.READ_PHONE_STATE,
                        R.string.core_permission_read_phone_state, 0, 0,
                        false));

        sPermissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        R.string.core_permission_write_external_storage, 0, 0,
                        false));

        sPermissionMap.put(Manifest.permission.CALL_PHONE,
                new PermissionInfo(Manifest.permission.CALL_PHONE,
                        R.string.core_permission_call_phone, 0, 0,
                        false));

        sPermissionMap.put(Manifest.permission.GET_TASKS,
                new PermissionInfo(Manifest.permission.GET_TASKS,
                        R.string.core_permission_get_tasks, 0, 0,
                        false));

        sPermissionMap.put(Manifest.permission.BLUETOOTH,
                new PermissionInfo(Manifest.permission.BLUETOOTH,
                        R.string.core_permission_bluetooth, 0, 0,
                        false));

        sPermissionMap.put(Manifest.permission.BLUETOOTH_ADMIN,
                new PermissionInfo(Manifest.permission.BLUETOOTH_ADMIN,
                        R.string.core_permission_bluetooth_admin, 0, 0,
                        false));
    }

}
