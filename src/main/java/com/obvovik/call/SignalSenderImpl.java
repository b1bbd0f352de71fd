/*
 * Forwards signals to the CallEngine. sendCallConfig stores the hard-code flag in the shared
 * builder, where it stays for later builds, and passes the full config JSON to engine.setConfig.
 */
package com.obvovik.call;

import com.obvovik.network.PushMessage;
import com.obvovik.jni.CallEngine;

public class SignalSenderImpl implements SignalSender{
    private CallEngine engine;

    SignalSenderImpl(CallEngine engine) {
        this.engine = engine;
    }

    @Override
    public void sendCallConfig(boolean hardCode) {
        String json = CallConfigBuilder.INSTANCE.setForceHardcodeCfg(hardCode).toJson();
        engine.setConfig(json);
    }
    @Override
    public void sendWsMessage(PushMessage message) {
        // Passes the type, message body and header type of the push message through unchanged.
        engine.sendWsMessage(message.type, message.message, message.msgHeaderType);
    }

}
