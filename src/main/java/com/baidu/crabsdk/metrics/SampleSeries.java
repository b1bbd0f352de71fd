/*
 * Three parallel per-core int arrays of equal length; UsageCalculator reads each value against its
 * base and limit.
 */
package com.baidu.crabsdk.metrics;

public final class SampleSeries {
    public final int[] values;
    public final int[] bases;
    public final int[] limits;

    public SampleSeries(int n) {
        values = new int[n];
        bases = new int[n];
        limits = new int[n];
    }

}
