/*
 * Shows the image given as the launching intent's data URI in a crop view locked to a square, and
 * hands the crop back to the caller as JPEG bytes. onCreate resets the shared ImageManager and
 * caps its decode size, then setupViews reads the business type, loads the image asynchronously
 * and wires both buttons. Save takes the cropped bitmap, scales and compresses it in an AsyncTask,
 * and returns the bytes under EXTRA_IMAGE with RESULT_OK. Cancel returns RESULT_CANCELED with no
 * data, and a failed load closes the activity before any result is set.
 */
package com.baidu.duer.chatroom.user.passport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.duer.chatroom.user.R;
import com.edmodo.cropper.CropImageView;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片裁剪页
 */

public class ImageCropActivity extends Activity {
    public static final String EXTRA_IMAGE = "extra_image";
    public static final String EXTRA_PARAM_FROM_BUSINESS = "extra_business_from";
    /**
     * Edge length in pixels of the scaled upload image. It applies when businessType is neither
     * BUSINESS_FROM_ACCOUNT_CENTER nor BUSSINESS_FROM_EXTERNAL.
     */
    public static final int UPLOAD_IMAGE_WIDTH = 160;
    public static final int UPLOAD_IMAGE_HEIGHT = 160;
    /**
     * Size limit for the JPEG output: 512 * 1024 = 524288 bytes. Quality is halved until the
     * output fits or quality reaches 0.
     */
    public static final int UPLOAD_IMAGE_MAX_SIZE = 512*1024;

    /** 头像设置或修改业务 */
    public static final int BUSSINESS_SET_PORTRAIT = 0;
    /** 账号中心业务 */
    public static final int BUSINESS_FROM_ACCOUNT_CENTER = 1;
    /** 外部调用 */
    public static final int BUSSINESS_FROM_EXTERNAL = 2;

    private CropImageView cropImageView;
    /**
     * Set once in setupViews and read on the background thread in compressImage to choose the
     * output size.
     */
    private int businessType;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears ImageManager state before this load, then limits decoded images to 1024 * 1024
        // pixels.
        ImageManager.clean();
        ImageManager.getInstance().setMaxNumOfPixels(1024 * 1024);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.layout_sapi_image_crop);
        // When the extra is missing, the default BUSSINESS_SET_PORTRAIT selects the 160x160
        // output.
        businessType = getIntent().getIntExtra(EXTRA_PARAM_FROM_BUSINESS, BUSSINESS_SET_PORTRAIT);
        cropImageView = (CropImageView) findViewById(R.id.sapi_image_crop_view);
        Button cropSaveButton = (Button) findViewById(R.id.image_corp_save);
        Button cropCancelButton = (Button) findViewById(R.id.image_corp_cancel);
        ImageManager.getInstance().loadImage(ImageCropActivity.this, getIntent().getData(), new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // A null bitmap means the load failed, so the activity closes without showing the
                // crop view.
                if (bitmap == null) {
                    finish();
                } else {
                    // If the path can't be opened as EXIF data, exif stays null and is passed to
                    // the crop view as is.
                    ExifInterface exif =null;
                    try {
                        String path = getIntent().getData().getPath();
                        exif= new ExifInterface(path);
                    }
                    catch (IOException e){
                        Logger.e(e,"get exception here");
                    }
                    cropImageView.setImageBitmap(bitmap,exif);
                    // With the fixed 1:1 ratio the cropped bitmap is square, so scaling it to
                    // 160x160 keeps its proportions.
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(1, 1);
                }
            }
        });

        cropCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        cropSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compressImage();
            }
        });
    }

    /**
     * 压缩并跳出Activity
     */
    private void compressImage() {
        final Bitmap bitmap = cropImageView.getCroppedImage();
        // A null or recycled crop does nothing, and the activity stays open.
        if (bitmap != null && !bitmap.isRecycled()) {
            new AsyncTask<Bitmap, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(Bitmap... params) {
                    if (params[0] == null || params[0].isRecycled()) {
                        return null;
                    }

                    int width = UPLOAD_IMAGE_WIDTH;
                    int height = UPLOAD_IMAGE_HEIGHT;
                    // Example: for a 600x600 crop, the portrait case scales it to 160x160, while
                    // account center and external callers keep 600x600.
                    if (businessType == BUSINESS_FROM_ACCOUNT_CENTER || businessType == BUSSINESS_FROM_EXTERNAL) {
                        width = params[0].getWidth();
                        height = params[0].getHeight();
                    }
                    Bitmap croppedBitmap = Bitmap.createScaledBitmap(params[0], width, height, true);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    int quality = 100;

                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                    // Quality runs 100, 50, 25, 12, 6, 3, 1, 0. The loop stops at 0 even if the
                    // size is still above the limit. reset() discards the previous attempt so the
                    // bytes don't pile up.
                    while (outputStream.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE && quality > 0) {
                        quality /= 2;
                        outputStream.reset();
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    }
                    return outputStream.toByteArray();
                }

                @Override
                protected void onPostExecute(byte[] result) {
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putByteArray(EXTRA_IMAGE, result);
                    intent.putExtras(data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.execute(bitmap);
        }
    }
}
