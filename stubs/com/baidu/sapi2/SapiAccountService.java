// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// account service (SapiAccountManager.getAccountService()): user info and portrait of the local
// account, each answered on the main thread as onStart, a result, then onFinish.
package com.baidu.sapi2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.dto.SetPortraitDTO;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SapiAccountService {

    private final SapiAccountManager mManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    SapiAccountService(SapiAccountManager manager) {
        mManager = manager;
    }

    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        mMainHandler.post(() -> {
            callback.onStart();
            GetUserInfoResult result = new GetUserInfoResult();
            if (!mManager.isCurrentSession(bduss)) {
                result.setResultCode(SapiResult.RESULT_CODE_BDUSS_EXPIRED);
                result.setResultMsg("登录已失效，请重新登录");
                callback.onBdussExpired(result);
            } else {
                SharedPreferences sp = mManager.prefs();
                result.uid = sp.getString(SapiAccountManager.KEY_UID, null);
                result.displayname = sp.getString(SapiAccountManager.KEY_NAME, null);
                result.portraitHttps = sp.getString(SapiAccountManager.KEY_PORTRAIT, "");
                result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
                callback.onSuccess(result);
            }
            callback.onFinish();
        });
    }

    /** Keeps dto.file as the account's portrait, in the app's files, under a new name each time. */
    public void setPortrait(final SetPortraitDTO dto, final SetPortraitCallback callback) {
        mMainHandler.post(() -> {
            callback.onStart();
            SetPortraitResult result = new SetPortraitResult();
            if (!mManager.isCurrentSession(dto.bduss)) {
                result.setResultCode(SapiResult.RESULT_CODE_BDUSS_EXPIRED);
                result.setResultMsg("登录已失效，请重新登录");
                callback.onBdussExpired(result);
            } else if (dto.file == null || dto.file.length == 0 || !savePortrait(dto.file, result)) {
                result.setResultCode(SapiResult.RESULT_CODE_FAILURE);
                result.setResultMsg("头像设置失败");
                callback.onFailure(result);
            } else {
                result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
                result.setResultMsg("头像设置成功");
                callback.onSuccess(result);
            }
            callback.onFinish();
        });
    }

    private boolean savePortrait(byte[] picture, SetPortraitResult result) {
        SharedPreferences sp = mManager.prefs();
        File dir = new File(mManager.getConfignation().context.getFilesDir(), "sapi_portrait");
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        } catch (IOException e) {
            return false;
        }
        String old = sp.getString(SapiAccountManager.KEY_PORTRAIT, "");
        result.portraitHttps = Uri.fromFile(file).toString();
        sp.edit().putString(SapiAccountManager.KEY_PORTRAIT, result.portraitHttps).commit();
        if (!old.isEmpty() && !old.equals(result.portraitHttps)) {
            new File(Uri.parse(old).getPath()).delete();
        }
        return true;
    }
}
