/*
 * Async-service contract, implemented by SignalSenderImpl, for sending call config and push
 * messages.
 */
package com.obvovik.call;

import com.obvovik.network.PushMessage;
import com.obvovik.router.AsyncService;

public interface SignalSender extends AsyncService {

    void sendCallConfig(boolean hardCode);

    void sendWsMessage(PushMessage message);
}
