package com.obvovik.open.audio;

/**
 * Capturers and renderers receive this in onCreate. Both calls return false when the data was not
 * used.
 */
public interface RtcAudioDataSource {

    /**
     * 存入数据
     * @param sessionId
     * @param data
     * @param sampleInfo
     * @return true:success ，false:data is not used
     */
    boolean putAudioData(String sessionId, byte[] data, RtcAudioSampleInfo sampleInfo);

    /**
     * 获取数据
     * @param sessionId
     * @param buffer
     * @param size
     * @return true:success ，false:data is not used
     */
    boolean getAudioData(String sessionId, byte[] buffer, int size);
}
