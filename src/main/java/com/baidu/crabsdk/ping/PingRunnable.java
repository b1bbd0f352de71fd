/*
 * Background task that Pinger.pingAsync queues on its single-thread executor. It runs one ping
 * unless the previous attempt ended less than a second ago, and publishes the outcome into static
 * SignalRecord fields, setting vseRatio to -1 on any error.
 */
package com.baidu.crabsdk.ping;

import com.baidu.crabsdk.core.model.SignalRecord;
import com.baidu.crabsdk.util.Logger2;

import java.net.UnknownHostException;

final class PingRunnable implements Runnable {

    final Pinger pinger;

    PingRunnable(Pinger pinger) {
        this.pinger = pinger;
    }

    @Override
    public final void run() {
        // lastPingTime 为上次ping的时间，1秒内不重复ping
        if (System.currentTimeMillis() - pinger.lastPingTime < 1000 ) {
            Logger2.d("Ping too soon, skipping this time.");
        } else {
            try {
                long tick = System.currentTimeMillis();
                PingResult pingResult = pinger.ping();
                Logger2.i("Ping costs " + (System.currentTimeMillis() - tick) + "ms");
                if (pingResult.error == null) {
                    Logger2.i("Ping result is \n" + pingResult.fullString);

                    SignalRecord.vseRatio = pingResult.timeTaken;
                    SignalRecord.maxRetry = pingResult.packetsTransmitted;
                    SignalRecord.totalRetry = pingResult.packetsLoss;

                } else {
                    SignalRecord.vseRatio = -1;
                    Logger2.i("Ping error is " + pingResult.error);
                }
            } catch (UnknownHostException uhe) {
                SignalRecord.vseRatio = -1;
                uhe.printStackTrace();
            } catch (Exception e) {
                SignalRecord.vseRatio = -1;
                e.printStackTrace();
            }
            pinger.lastPingTime = System.currentTimeMillis();
        }
    }
}
