package com.baidu.crabsdk.log;

/**
 * The monitor/socket classes log through this name; it is com.baidu.crabsdk.util.Logger2.
 */
public final class Logger2 extends com.baidu.crabsdk.util.Logger2 {
    private Logger2() {
    }
}
