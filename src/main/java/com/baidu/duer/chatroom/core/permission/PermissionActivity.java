/*
 * Shows the system runtime-permission prompt from a short-lived activity and reports back through
 * a listener kept in a static map under a random request id. requestPermission stores the listener
 * and starts the activity with the permissions and the id as extras. onCreate asks the system,
 * onRequestPermissionsResult finishes, and onDestroy looks the id up and fires the listener once,
 * then removes it. The listener only learns that the prompt is over, so callers must check the
 * grant state themselves.
 */
package com.baidu.duer.chatroom.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.duer.chatroom.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用于请求权限的Activity
 */
public class PermissionActivity extends Activity {

    /**
     * 被请求的权限数组
     */
    public static final String KEY_REQUEST_PERMISSIONS = "key_request_permissions";
    /**
     * Extra holding the UUID that ties a started activity back to its entry in
     * sRequestListenerMap.
     */
    public static final String KEY_REQUEST_ID = "key_request_id";

    /**
     * onRequestPermissionsResult ignores the code, so this value only has to be passed to
     * requestPermissions.
     */
    private static final int REQUEST_CODE = 0x111;

    //根据requestId，存放每次requestPermission()的RequestListener，用来区分是谁请求的权限
    //取值为null，或RequestListener没有remove时，可能导致内存泄漏
    private static Map<String, RequestListener> sRequestListenerMap = new HashMap<>();

    /**
     * Read from the intent in onCreate. If the extra is missing it is null, and fireOnResult then
     * finds no listener, because ids are always UUID strings.
     */
    private String mRequestId;

    /**
     * 请求权限
     */
    public static void requestPermission(final Context context,
                                         final String[] permissions,
                                         final RequestListener listener) {

        // The work is handed to SystemUtils.runInUiThreadSafely. A null listener returns before
        // any id is stored or any activity is started.
        SystemUtils.runInUiThreadSafely(() -> {
            if (listener == null) {
                return;
            }
            // A fresh UUID per call keeps overlapping requests from overwriting each other's
            // listener.
            final String requestId = UUID.randomUUID().toString();
            sRequestListenerMap.put(requestId, listener);
            try {
                final Intent intent = new Intent(context, PermissionActivity.class);
                intent.putExtra(PermissionActivity.KEY_REQUEST_PERMISSIONS, permissions);
                intent.putExtra(PermissionActivity.KEY_REQUEST_ID, requestId);
                // NEW_TASK lets a non-Activity context, such as the application context, start
                // this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (final Exception e) {
                // If the start throws, no onDestroy will ever run for this id. So the entry is
                // dropped and the listener fires at once, and the caller still gets its single
                // result.
                sRequestListenerMap.remove(requestId);
                listener.onResult();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the permission prompt appears over this window.
        invasionStatusBar(this);
        // Every path below ends in finish(), including pre-M devices and a null or empty
        // permission array. So onDestroy always fires the listener. An instance recreated by a
        // configuration change gets the answer to the request already shown, so it asks nothing.
        mRequestId = getIntent().getStringExtra(KEY_REQUEST_ID);
        final String[] permissions = getIntent().getStringArrayExtra(KEY_REQUEST_PERMISSIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && permissions != null && permissions.length != 0) {
            if (savedInstanceState == null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result is fired here rather than in onRequestPermissionsResult, so the listener also
        // runs when the activity is closed any other way, but not when it is only recreated.
        if (!isChangingConfigurations()) {
            fireOnResult();
        }
    }

    /**
     * 只做一次权限请求: 不论是否授权成功，关闭当前Activity，回调结果，以简化代码。
     * <p>
     * 权限请求结果，是否授权，需要调用者自行调用checkSelfPermission()检测。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Finishing leads to onDestroy, which fires the listener. The grant results are not read
        // here.
        finish();
    }

    private void fireOnResult() {
        // Removing the entry after onResult means a later call for the same id finds nothing and
        // cannot fire a second time.
        RequestListener requestListener = sRequestListenerMap.get(mRequestId);
        if (requestListener != null) {
            requestListener.onResult();
            sRequestListenerMap.remove(mRequestId);
        }
    }

    /**
     * Package-private callback that only signals that the request has ended.
     */
    interface RequestListener {
        void onResult();
    }

    /**
     * 沉浸式StatusBar
     */
    private static void invasionStatusBar(Activity activity) {
        // On Lollipop and later, lays content out under the system bars and paints the status bar
        // transparent. Earlier versions keep the default window.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
