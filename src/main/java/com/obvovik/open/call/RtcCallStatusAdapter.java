/*
 * Base class that gives empty bodies to most listener callbacks, so a subclass overrides only what
 * it needs. It leaves onCallStatusChanged, onConfereeLayoutChanged and onCallReplacedEvent
 * abstract, so every concrete subclass must implement those three.
 */
package com.obvovik.open.call;

import com.obvovik.open.RtcUri;
import com.obvovik.open.video.RtcVideoStatus;

import java.util.List;

/**
 * 除onCallStatusChanged和onConfereeLayoutChanged外，其它回调均为空实现
 */
public abstract class RtcCallStatusAdapter implements RtcCallStatusListener {

    @Override
    public void onParticipantsChanged(List<RtcUri> participants) {
    }

    @Override
    public void onVideoStatusChange(RtcVideoStatus status) {
    }

    @Override
    public void onAddConfereeResult(RtcConfereeState confereeState) {
    }

    /**
     * Because the bodies are empty, any event the subclass does not override is dropped without
     * logging.
     */
    @Override
    public void onHowlingEvent(boolean hasHowling) {
    }

    @Override
    public void onBuzzerEvent(RtcUri buzzerUri) {
    }

    @Override
    public void onPSTNForwardedEvent(RtcCallEventListener.PSTNInfo forwardedPSTNInfo) {
    }

    @Override
    public void onForwardPSTNAvailableEvent() {
    }

    @Override
    public void onCustomerServiceEvent(RtcCallEventListener.CustomerServiceInfo customerServiceInfo) {
    }

    @Override
    public void onConfereesLimitEvent(RtcCallEventListener.ConfereesLimit confereeLimit) {
    }
}
