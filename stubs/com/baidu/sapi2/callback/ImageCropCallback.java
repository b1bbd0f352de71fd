// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// app's image cropper the SDK's own portrait pages ask for; the cropped picture, base64, or null
// when cancelled, goes back through ImageCropResult.
package com.baidu.sapi2.callback;

import android.content.Context;
import android.net.Uri;

public abstract class ImageCropCallback {

    public abstract void onImageCrop(Context context, Uri uri, int width, int height, ImageCropResult result);

    public interface ImageCropResult {
        void onImageResult(String imageBase64);
    }
}
