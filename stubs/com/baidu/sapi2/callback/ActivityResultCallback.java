// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// activity results the SDK's own pages hand on to the app.
package com.baidu.sapi2.callback;

import android.content.Intent;

public abstract class ActivityResultCallback {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
