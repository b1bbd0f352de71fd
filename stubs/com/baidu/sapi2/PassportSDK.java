// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// SDK's entry to its screens. startLogin signs the local account in at once (no page is shown)
// and reports on the main thread; the account center opens nothing and finishes.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.ActivityResultCallback;
import com.baidu.sapi2.callback.ImageCropCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public final class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Asked for by the SDK's own portrait pages, which the stand-in does not have. */
    private ImageCropCallback mImageCropCallback;
    private ActivityResultCallback mActivityResultCallback;

    private PassportSDK() {
    }

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void startLogin(Context context, final WebAuthListener listener, WebLoginDTO webLoginDTO) {
        mMainHandler.post(() -> {
            SapiAccount session = SapiAccountManager.getInstance().signIn();
            listener.beforeSuccess(session);
            WebAuthResult result = new WebAuthResult();
            result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
            result.setResultMsg("登录成功");
            listener.onSuccess(result);
        });
    }

    public void loadAccountCenter(final AccountCenterCallback callback, AccountCenterDTO accountCenterDTO) {
        mMainHandler.post(() -> callback.onFinish(new AccountCenterResult()));
    }

    public void setImageCropCallback(ImageCropCallback callback) {
        mImageCropCallback = callback;
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        mActivityResultCallback = callback;
    }
}
