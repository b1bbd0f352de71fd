/*
 * Full set of call-status callbacks, adding state, participant, video-status, add-conferee and
 * layout notifications to the server events of RtcCallEventListener.
 */
package com.obvovik.open.call;

import com.obvovik.log.Loggers;
import com.obvovik.open.RtcUri;
import com.obvovik.open.video.RtcConfereeLayouts;
import com.obvovik.open.video.RtcVideoStatus;

import java.util.List;
import java.util.logging.Logger;

public interface RtcCallStatusListener extends RtcCallEventListener {

    /**
     * Interface fields are implicitly public static final, so this one logger is shared by every
     * implementer.
     */
    Logger LOGGER = Loggers.getLogger("RtcCallStatusListener");

    void onCallStatusChanged(RtcCallStateInfo callStateInfo);

    void onParticipantsChanged(List<RtcUri> participants);

    void onVideoStatusChange(RtcVideoStatus status);

    void onAddConfereeResult(RtcConfereeState confereeState);

    /**
     * 来自服务器关于与会方变换布局通知事件
     * @param confereeLayouts
     */
    void onConfereeLayoutChanged(RtcConfereeLayouts confereeLayouts);
}
