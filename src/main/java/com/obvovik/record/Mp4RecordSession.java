/*
 * Records screen frames and microphone audio into an MP4 file. The constructor builds an AAC audio
 * encoder and an AVC video encoder, then chains an RGBA ImageReader, whose surface getSurface
 * hands out, to an ImageWriter that feeds the video encoder's input surface, so each drawn frame
 * is queued into the encoder. Audio chunks from onAudioData are queued on a RecordMuxerThread,
 * which owns encoding and muxing. start has effect only after successful construction, stop tears
 * down the frame path and asks the thread to finish, and release calls stop, waits for the thread,
 * then frees the encoders and muxer.
 */
package com.obvovik.record;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.obvovik.log.LogManager;
import com.obvovik.media.capture.AudioCapture;
import com.obvovik.open.call.RtcRecordFactory;
import com.obvovik.router.ServiceRegistry;

import java.io.File;

public class Mp4RecordSession extends ScreenRecordSession implements AudioCapture.Listener {
    private static final int SAMPLE_RATE = 16000;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so this asks for one key frame every 150 seconds.
     */
    private static final int I_FRAME_INTERVAL = 5 * 30;

    // audio
    private MediaCodec audioEncoder;
    // video
    private MediaCodec videoEncoder;

    private MediaMuxer muxer;

    /**
     * True only when the constructor set up both encoders, the surfaces and the muxer without an
     * exception; start and stop do nothing unless it is set.
     */
    private boolean started;

    private AudioCapture mediaController;
    private ImageReader imageReader;
    private ImageWriter imageWriter;

    private RecordMuxerThread recordThread;
    private Surface surface;

    /**
     * Guards imageWriter so a frame callback on the handler thread cannot queue into a writer that
     * stop is closing.
     */
    private final Object frameLock = new Object();

    private RtcRecordFactory.RecordStateListener listener;

    public Mp4RecordSession(Handler handler, RtcRecordFactory.RecordStateListener listener, int maxWidth, int maxHeigt, int recordId) {
        super(handler, maxWidth, maxHeigt, recordId);
        this.listener = listener;
        mediaController = ServiceRegistry.createAsyncProxy(AudioCapture.class);
        try {
            MediaFormat audioFormat = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);

            audioFormat.setInteger(
                    MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(
                    MediaFormat.KEY_BIT_RATE, SAMPLE_RATE);
            audioEncoder = MediaCodec.createEncoderByType(
                    MediaFormat.MIMETYPE_AUDIO_AAC);
            audioEncoder.configure(audioFormat,
                    null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);

            MediaFormat videoFormat = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            // Surface color format lets the encoder take its input from createInputSurface below
            // instead of byte buffers.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            videoEncoder = MediaCodec.createEncoderByType(
                    MediaFormat.MIMETYPE_VIDEO_AVC);
            videoEncoder.configure(videoFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);

            // Both queues hold a single image, so each frame must be passed on or closed before
            // the next can be acquired.
            imageReader = ImageReader.newInstance(config.width, config.height, PixelFormat.RGBA_8888, 1);
            imageWriter = ImageWriter.newInstance(videoEncoder.createInputSurface(), 1);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    Image img = imageReader.acquireNextImage();
                    synchronized (frameLock) {
                        // After stop the writer is null, so late frames are closed to return them
                        // to the reader.
                        if (imageWriter != null) {
                            imageWriter.queueInputImage(img);
                        } else {
                            img.close();
                        }
                    }
                }
            }, handler);
            imageWriter.setOnImageReleasedListener(new ImageWriter.OnImageReleasedListener() {
                @Override
                public void onImageReleased(ImageWriter writer) {

                }
            }, handler);
            surface = imageReader.getSurface();

            // The output is named after the current time in milliseconds, under the recording
            // directory.
            File file = new File(LogManager.getRecordingDir(), System.currentTimeMillis() + ".mp4");
            muxer = new MediaMuxer(
                    file.getPath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            recordThread = new RecordMuxerThread(
                    audioEncoder,
                    videoEncoder,
                    muxer, listener, file, recordId);
            started = true;
        } catch (Exception e) {
            // Any failure leaves started false; objects created before the failure remain and are
            // freed by release.
            started = false;
            LOG.severe(Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean start() {
        if (started) {
            recordThread.startRecording();
            // The listener is added after the thread starts; stop reverses this by removing it
            // first.
            mediaController.addListener(this);
        }
        return started;
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }

    @Override
    public void release() {
        LOG.info("release");
        // stop only requests the end; joining waits until the thread has stopped the encoders and
        // muxer, since releasing them earlier would pull them from under run.
        stop(false);
        try {
            if (recordThread != null) {
                recordThread.join();
            }
        } catch (InterruptedException e) {
            LOG.severe(Log.getStackTraceString(e));
        }
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
        LOG.info("released");
    }

    @Override
    public void onAudioData(byte[] data) {
        // recordThread is null when the constructor failed before creating it.
        if (recordThread == null) {
            return;
        }
        recordThread.enqueueAudio(data);
    }

    @Override
    public boolean stop(boolean cancel) {
        if (started) {
            // Audio is cut first, then the frame path, then the thread, so no new input reaches
            // encoders the thread is about to stop.
            mediaController.removeListener(this);
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (imageReader != null) {
                imageReader.close();
            }
            synchronized (frameLock) {
                if (imageWriter != null) {
                    imageWriter.close();
                    imageWriter = null;
                }
            }
            recordThread.requestStop();
        }
        return started;
    }
}
