/*
 * Shrinks its window to a single pixel at the top-left corner and closes itself two seconds after
 * each resume. launch starts it from any Context, onCreate resizes the window, onResume schedules
 * finish on a Handler, and onDestroy drops any pending callback so the finish runnable does not
 * outlive the activity.
 */
package com.baidu.duer.botsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素页面：创建时把窗口设置为左上角一个像素，
 * 在resume之后两秒关闭自身。
 */
public class OnePiexlActivity extends Activity {
    private static String LOG_TAG = "OnePiexlActivity-TAG";
    private final Handler handler = new Handler();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service, start this page.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, OnePiexlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "one piexl activity oncreate");
        final Window win = getWindow();
        // If the window or its attributes are null, the page keeps its default size but still
        // finishes after resume.
        if (win == null) {
            return;
        }
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        final WindowManager.LayoutParams params = win.getAttributes();
        if (params == null) {
            return;
        }
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        win.setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "one piexl activity onresume and then finish self");
        // Clearing first leaves only one pending finish, timed from the latest resume, however
        // often the page resumes.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "one piexl activity finish self");
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
