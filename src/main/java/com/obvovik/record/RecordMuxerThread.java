/*
 * Runs encoding and muxing for one MP4 recording on its own thread. startRecording starts the
 * thread once; run starts both encoders and loops while running is set, each pass draining one
 * output buffer from the audio and the video encoder into the muxer and then feeding one queued
 * audio chunk, stamped with time since the first chunk, into the audio encoder. enqueueAudio and
 * requestStop wake the loop through a shared lock. After the loop the encoders and muxer are
 * stopped and the listener is told whether a file was produced.
 */
package com.obvovik.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.obvovik.log.Loggers;
import com.obvovik.open.call.RtcRecordFactory;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

class RecordMuxerThread extends Thread {
    private static final Logger LOG = Loggers.getLogger("RecordMediaThread");
    /**
     * At most ten chunks wait; offer returns false and the chunk is dropped when the queue is
     * full.
     */
    private static final int QUEUE_CAPACITY = 10;
    /**
     * Shared by enqueueAudio, requestStop and the wait in run, so a notify cannot slip between the
     * empty poll and the wait.
     */
    private final Object lock = new Object();
    private RtcRecordFactory.RecordStateListener listener;

    private long startTime;
    private File file;
    private int recordId;

    // audio
    private MediaCodec audioEncoder;
    /**
     * -1 until the encoder's output format has been added to the muxer as a track; the same holds
     * for videoTrackIndex.
     */
    private int audioTrackIndex;
    private MediaCodec.BufferInfo audioBufferInfo;
    /**
     * Raw microsecond time of the first audio chunk; 0 means none has been queued yet.
     */
    private long audioStartTimeUs;
    private long lastAudioPtsUs;

    // video
    private MediaCodec videoEncoder;
    private int videoTrackIndex;
    private MediaCodec.BufferInfo videoBufferInfo;
    /**
     * Raw timestamp of the first written video sample, subtracted from later ones; 0 means not yet
     * set.
     */
    private long videoBasePtsUs;
    private long lastVideoPtsUs;

    private MediaMuxer muxer;
    private boolean muxerStarted;
    // data
    private Queue<byte[]> audioQueue;
    /**
     * Set by startRecording and cleared by requestStop; run loops while it is true.
     */
    private AtomicBoolean running;

    RecordMuxerThread(MediaCodec audioEncoder,
                      MediaCodec videoEncoder, MediaMuxer muxer, RtcRecordFactory.RecordStateListener listener, File file, int recordId) {
        super("rtc_mp4");

        this.audioEncoder = audioEncoder;
        audioTrackIndex = -1;
        audioBufferInfo = new MediaCodec.BufferInfo();
        audioStartTimeUs = 0;
        lastAudioPtsUs = -1;

        this.videoEncoder = videoEncoder;
        videoTrackIndex = -1;
        videoBufferInfo = new MediaCodec.BufferInfo();
        videoBasePtsUs = 0;
        lastVideoPtsUs = -1;

        this.muxer = muxer;
        muxerStarted = false;

        audioQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
        running = new AtomicBoolean(false);
        this.listener = listener;
        this.file = file;
        this.recordId = recordId;
    }

    void enqueueAudio(byte[] data) {
        synchronized (lock) {
            audioQueue.offer(data);
            lock.notifyAll();
        }
    }

    void requestStop() {
        // Clears running only if it was set, then wakes the loop so it can see the change and
        // exit.
        running.compareAndSet(true, false);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        LOG.info("encoderThread.start");
        if (listener != null) {
            listener.onRecordStart();
        }
        audioEncoder.start();
        videoEncoder.start();
        while (running.get()) {
            // audio
            drainEncoder(audioEncoder, audioBufferInfo, false);
            // video
            drainEncoder(videoEncoder, videoBufferInfo, true);

            byte[] data;
            synchronized (lock) {
                data = audioQueue.poll();
                if (data == null) {
                    try {
                        // Running is read again under the lock, so a stop request made just before
                        // this point skips the wait instead of blocking forever.
                        if (running.get()) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        LOG.severe(Log.getStackTraceString(e));
                    }
                    // re-check the running state and drain the encoders again
                    continue;
                }
            }

            // Waits at most 10 microseconds for an input buffer; on timeout the chunk just polled
            // is lost.
            final int available = audioEncoder.dequeueInputBuffer(10);
            if (available == MediaCodec.INFO_TRY_AGAIN_LATER) {
                LOG.severe("audio.encoder.dequeueInputBuffer fail");
                continue;
            }
            final ByteBuffer buffer = audioEncoder.getInputBuffer(available);
            if (buffer == null) {
                LOG.severe("audio.encoder.getInputBuffer fail");
                continue;
            }
            // fill a buffer
            ((Buffer) buffer).clear();
            buffer.put(data);
            // Audio time is taken on arrival, in microseconds. Example: a first chunk at 5,000,000
            // us is stamped 0, and one at 5,020,000 us gets 20,000.
            long presentationTimeUs = System.nanoTime() / 1000L;
            if (audioStartTimeUs == 0L) {
                audioStartTimeUs = presentationTimeUs;
                presentationTimeUs = 0;
            } else {
                presentationTimeUs -= audioStartTimeUs;
            }

            // send to encoder
            audioEncoder.queueInputBuffer(
                    available,   // index
                    0,         // offset
                    data.length,         // size
                    presentationTimeUs,         // timestamp
                    0                                // flags
            );
        }
        long endTime = System.currentTimeMillis();
        audioEncoder.stop();
        videoEncoder.stop();
        // The muxer is started only once both tracks exist, and stopping an unstarted MediaMuxer
        // throws, hence the check.
        if (muxerStarted) {
            muxer.stop();
        }
        LOG.info("encoderThread.stop");
        if (listener == null) {
            LOG.severe("delete media file by callback is null");
        } else {
            RtcRecordFactory.RecordFileInfo recordFileInfo = new RtcRecordFactory.RecordFileInfo(recordId);
            // A file counts as produced only if the muxer was started and the file exists;
            // otherwise the listener gets an error message.
            if (muxerStarted && file.exists()) {
                recordFileInfo.mp4File = file;
                RtcRecordFactory.MetaData metaData = new RtcRecordFactory.MetaData();
                metaData.recordingId = recordId + "";
                metaData.fragmentId = 1;
                metaData.endFragment = true;
                metaData.fragmentName = file.getName();
                metaData.startTime = startTime;
                metaData.endTime = endTime;
                metaData.duration = (int) (metaData.endTime - metaData.startTime);
                metaData.cryptoKey = null;
                metaData.imageName = null;
                recordFileInfo.metaData = metaData;
                listener.onRecordStop(null);
            } else {
                listener.onRecordStop("file not exits");
            }
        }

    }

    void startRecording() {
        // The compare-and-set ensures the thread is started at most once per instance.
        if (running.compareAndSet(false, true)) {
            start();
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Handles at most one output buffer per call, waiting up to 10 microseconds. The first status
     * other than try-again adds this encoder's track, and the muxer starts when the second track
     * is added.
     */
    private void drainEncoder(MediaCodec encoder, MediaCodec.BufferInfo bufferInfo, boolean video) {
        int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            return;
        }
        int trackIndex = -1;
        if (video) {
            if (videoTrackIndex == -1) {
                MediaFormat outputFormat = encoder.getOutputFormat();
                LOG.info("video_format " + outputFormat);
                videoTrackIndex = muxer.addTrack(outputFormat);
                if (!muxerStarted && audioTrackIndex != -1) {
                    muxer.start();
                    muxerStarted = true;
                }
            }
            trackIndex = videoTrackIndex;
        } else {
            if (audioTrackIndex == -1) {
                MediaFormat outputFormat = encoder.getOutputFormat();
                LOG.info("audio_format " + outputFormat);
                audioTrackIndex = muxer.addTrack(outputFormat);
                if (!muxerStarted && videoTrackIndex != -1) {
                    muxer.start();
                    muxerStarted = true;
                }
            }
            trackIndex = audioTrackIndex;
        }

        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // the track has been added above, there is no data to write
            return;
        }
        final ByteBuffer encoderOutputBuffer = encoder.getOutputBuffer(encoderStatus);
        if (encoderOutputBuffer == null) {
            LOG.severe((video ? "video" : "audio") + ".encoder.getOutputBuffer fail");
            encoder.releaseOutputBuffer(encoderStatus, false);
            return;
        }
        ((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
        ((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);
        // write encoded data to muxer(need to adjust presentationTimeUs)
        if (muxerStarted && checkTimestamp(bufferInfo, video)) {
            // Samples produced before both tracks exist are released unwritten; the buffer was
            // first limited to the encoded bytes the codec reported.
            muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
        }
        encoder.releaseOutputBuffer(encoderStatus, false);
    }

    /**
     * Returns false for samples to skip. Video times are rebased to the first written frame: raw
     * 1,000,000 us becomes 0 and the next at 1,033,000 us becomes 33,000. Audio times are kept, as
     * run already made them start at zero. The last-seen values stay in raw units.
     */
    private boolean checkTimestamp(MediaCodec.BufferInfo bufferInfo, boolean video) {
        if (video) {
            // drop video frames whose timestamp goes backwards
            if (lastVideoPtsUs > bufferInfo.presentationTimeUs) {
                return false;
            }
            lastVideoPtsUs = bufferInfo.presentationTimeUs;
            if (videoBasePtsUs == 0) { // start from zero
                videoBasePtsUs = lastVideoPtsUs;
                bufferInfo.presentationTimeUs = 0;
            } else {
                bufferInfo.presentationTimeUs = lastVideoPtsUs - videoBasePtsUs;
            }
        } else {
            // drop audio frames whose timestamp goes backwards
            if (lastAudioPtsUs > bufferInfo.presentationTimeUs) {
                return false;
            }
            lastAudioPtsUs = bufferInfo.presentationTimeUs;
        }
        return true;
    }
}
