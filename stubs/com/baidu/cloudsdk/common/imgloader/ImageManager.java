// Stand-in for the vendor cloud SDK's image manager (not served): hands loading on to Glide,
// decoding within the configured pixel budget.
package com.baidu.cloudsdk.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageManager {

    private static ImageManager sInstance;

    /** Largest decoded size in pixels (width * height). */
    private int mMaxNumOfPixels = 1024 * 1024;

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageManager();
        }
        return sInstance;
    }

    /** Drops the shared manager and its settings; the next getInstance starts afresh. */
    public static synchronized void clean() {
        sInstance = null;
    }

    public void setMaxNumOfPixels(int maxNumOfPixels) {
        mMaxNumOfPixels = maxNumOfPixels;
    }

    /** Decodes the image at uri, scaled down to fit the pixel budget, and reports it on the main thread. */
    public void loadImage(Context context, Uri uri, final AsyncImageLoader.IAsyncImageLoaderListener listener) {
        int side = (int) Math.sqrt(mMaxNumOfPixels);
        Glide.with(context).asBitmap().load(uri)
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .into(new CustomTarget<Bitmap>(side, side) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onComplete(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        listener.onComplete(null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }
}
