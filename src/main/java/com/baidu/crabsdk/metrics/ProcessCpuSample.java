/*
 * Cumulative total and idle times; Monitor subtracts consecutive samples to get usage.
 */
package com.baidu.crabsdk.metrics;

public final class ProcessCpuSample {
    public long totalTime = 0;
    public long idleTime = 0;
}
