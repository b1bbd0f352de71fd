/*
 * Delegates recording to a RecordControl proxy from ServiceRegistry. start and stop forward the
 * record id and cancel flag and report success at once, without waiting for the other side, and no
 * local surface or resources are held.
 */
package com.obvovik.record;

import android.os.Handler;
import android.view.Surface;

import com.obvovik.router.ServiceRegistry;

public class ControllerRecordSession extends ScreenRecordSession {

    private RecordControl controller;

    public ControllerRecordSession(Handler handler, int width, int height, int recordId) {
        super(handler, width, height, recordId);
        controller = ServiceRegistry.createAsyncProxy(RecordControl.class);
    }

    @Override
    public boolean stop(boolean cancel) {
        controller.stop(cancel);
        return true;
    }

    @Override
    public boolean start() {
        controller.start(recordId);
        return true;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void release() {
    }
}
