/*
 * Shared per-size subscriber list that receives frames from native code and fans them out. Native
 * code fills nativeBuffer and calls the private onDataReceive, which checks each subscriber's own
 * frame interval and hands it a copied CameraData. This object's frame rate tracks the highest
 * rate among its subscribers, and that rate is what gets registered natively.
 */
package com.obvovik.camera.omx;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

final class DefaultCameraCallBack extends CameraCallBack {

    private static Logger LOGGER = Logger.getLogger("DefaultCameraCallBack");

    private List<CameraCallBack> sameCallBack;

    byte[] nativeBuffer;

    DefaultCameraCallBack(int x, int y, float frame) {
        super(x, y, frame);
        sameCallBack = new ArrayList<>();
        // Sized like every callback of the same dimensions; for example, 1280x720 gives
        // 1280*720*3/2 = 1382400 bytes.
        nativeBuffer = new byte[dataLength];
    }

    /**
     * Duplicates are ignored, and the rate only rises: adding a 30 fps callback to a 15 fps group
     * lifts frameRate100 from 1500 to 3000.
     */
    synchronized void subscribe(CameraCallBack callBack) {
        if (!sameCallBack.contains(callBack)) {
            sameCallBack.add(callBack);
        }
        if (frameRate100 < callBack.frameRate100) {
            frameRate100 = callBack.frameRate100;
            frameRate = callBack.frameRate;
        }
    }

    synchronized boolean unsubscribe(CameraCallBack callBack) {
        // The rate is rebuilt from zero over the remaining subscribers, so removing the fastest
        // one lowers it; removing an unknown callback changes nothing.
        if (sameCallBack.remove(callBack)) {
            frameRate100 = 0;
            for (CameraCallBack c : sameCallBack) {
                if (frameRate100 < c.frameRate100) {
                    frameRate100 = c.frameRate100;
                    frameRate = c.frameRate;
                }
            }
        }
        return sameCallBack != null && sameCallBack.size() != 0;
    }

    // Called from native code once a frame has been written to nativeBuffer.
    private synchronized void onDataReceive(int length, long timestamp, int formatType) {
        LOGGER.info("onDataReceive: dataLength = " + length + ", timestamp = " + timestamp);
        if (nativeBuffer.length == 0 || length == 0) {
            LOGGER.severe("onDataReceive: nativeBuffer unavailable");
            return;
        }
        long startTime = System.currentTimeMillis();

        long nowTime;
        boolean frameRateEquals;
        CameraData cameraData;
        for (final CameraCallBack callBack : sameCallBack) {
            if (callBack.canDispatch(timestamp)) {
                try {
                    FormatType format = FormatType.getFormat(formatType);
                    frameRateEquals = frameRate100 == callBack.frameRate100;
                    // Subscribers running at the group's top rate get a freshly allocated copy;
                    // slower ones get a copy in their own reused buffer, whose contents change on
                    // their next dispatched frame.
                    cameraData = frameRateEquals ?
                            new CameraData(nativeBuffer, length, timestamp, format.imageType, CameraNativeHandler.getOrientation())
                            : new CameraData(callBack.getBuffer(), nativeBuffer, length, timestamp, format.imageType, CameraNativeHandler.getOrientation());
                    callBack.onDataReceive(cameraData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        nowTime = System.currentTimeMillis();
        LOGGER.info("onDataReceive: cost time = " + (nowTime - startTime));
    }

    @Override
    public void onDataReceive(CameraData cameraData) {

    }
}
