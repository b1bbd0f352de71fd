/*
 * Base callback that marks the start and completion of a numbered network test.
 */
package com.obvovik.open.net;

public interface RtcNetTestCallback {
    void onStart(int seq);

    void onComplete(int seq);
}
