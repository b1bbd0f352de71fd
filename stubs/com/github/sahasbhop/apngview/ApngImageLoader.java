// Stand-in for the APNG view loader library com.github.sahasbhop.apngview (not served): hands
// display on to the served APNG package com.github.penfeizhou.animation.apng.
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.widget.ImageView;

import com.github.penfeizhou.animation.apng.APNGDrawable;

public final class ApngImageLoader {

    private static final String ASSETS = "assets://";
    private static final String FILE = "file://";

    private static final ApngImageLoader INSTANCE = new ApngImageLoader();

    private Context mContext;

    private ApngImageLoader() {
    }

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Shows the APNG at uri ("assets://path" or "file://path") in imageView and plays it as config says. */
    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        Context context = mContext != null ? mContext : imageView.getContext();
        APNGDrawable drawable = uri.startsWith(ASSETS)
                ? APNGDrawable.fromAsset(context, uri.substring(ASSETS.length()))
                : APNGDrawable.fromFile(uri.startsWith(FILE) ? uri.substring(FILE.length()) : uri);
        drawable.setLoopLimit(config.numPlays);
        drawable.setAutoPlay(config.autoPlay);
        imageView.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * numPlays: times to play, 0 for ever; autoPlay: restart by itself whenever the view shows
     * again. showLastFrameOnStop has no counterpart in the served drawable and is ignored.
     */
    public static class ApngConfig {
        final int numPlays;
        final boolean autoPlay;

        public ApngConfig(int numPlays, boolean showLastFrameOnStop, boolean autoPlay) {
            this.numPlays = numPlays;
            this.autoPlay = autoPlay;
        }
    }
}
