package com.obvovik.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvovik.open.video.RtcVideoFilter;
import com.obvovik.open.video.RtcVideoService;
import com.obvovik.router.ServiceRegistry;

/**
 * Local preview drawn by the video filter: the view's surface and size are handed to the filter
 * while the surface exists.
 */
public class FilteredPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    public FilteredPreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    private static RtcVideoFilter filter() {
        RtcVideoService service = ServiceRegistry.createAsyncProxy(RtcVideoService.class);
        return service.getVideoFilter();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RtcVideoFilter filter = filter();
        if (filter != null) {
            filter.onPreviewSurfaceCreate(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        RtcVideoFilter filter = filter();
        if (filter != null) {
            filter.onViewSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RtcVideoFilter filter = filter();
        if (filter != null) {
            filter.onPreviewSurfaceDestroy();
        }
    }
}
