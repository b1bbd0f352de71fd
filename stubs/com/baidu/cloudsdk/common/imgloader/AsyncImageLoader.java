// Stand-in for the vendor cloud SDK's async image loader (not served): only the listener
// ImageManager reports a loaded bitmap to.
package com.baidu.cloudsdk.common.imgloader;

import android.graphics.Bitmap;

public final class AsyncImageLoader {

    private AsyncImageLoader() {
    }

    /** Gets the decoded bitmap, or null when the image could not be loaded. */
    public interface IAsyncImageLoaderListener {
        void onComplete(Bitmap bitmap);
    }
}
