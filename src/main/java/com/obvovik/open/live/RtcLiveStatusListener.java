package com.obvovik.open.live;

import com.obvovik.log.Loggers;
import com.obvovik.open.call.RtcReason;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.video.RtcConfereeLayout;
import com.obvovik.open.video.RtcVideoStatus;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

public interface RtcLiveStatusListener {
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * logger.
     */
    Logger LOGGER = Loggers.getLogger("RtcLiveStatusListener");

    /**
     * Enum constants serialize by name, so renaming one breaks reading values that were serialized
     * earlier.
     */
    enum LiveState implements Serializable {
        Connected,
        Disconnected
    }

    /**
     * 直播状态
     *
     * @param liverUri 直播ID
     * @param state    当前直播状态 参阅 {@link LiveState}
     * @param reason   如果异常，那么异常的原因. 请参阅 {@link RtcReason}
     */
    void onLiveStatusChanged(RtcConferenceUri liverUri, LiveState state, RtcReason reason);

    /**
     * 主播画面布局变化
     */
    void onAnchorLayoutChanged(List<RtcConfereeLayout> layouts, int layoutCount);

    /**
     * 视频状态变化
     *
     * @param status  请参阅 {@link RtcVideoStatus}
     */
    void onVideoStatusChange(RtcVideoStatus status);
}
