/*
 * Fallback CPU usage calculation. Entry 0 is the aggregate over all cores and entry i+1 is core i,
 * each an integer percentage of value minus base over limit minus base.
 */
package com.baidu.crabsdk.metrics;

public final class UsageCalculator {
    /**
     * Integer division truncates, so a value of 50 with base 0 and limit 200 gives 25. Returns 0
     * when the limit is not above the base or when the limit is negative.
     */
    private static int percent(int n, int base, int limit) {
        int denom = limit - base;
        if (denom <= 0) {
            return 0;
        } else if (limit >= 0) {
            return (100 * (n - base)) / denom;
        } else {
            return 0;
        }
    }

    public static float[] calculateUsages(SampleSeries series) {
        int n = series.values.length;

        float[] usages = new float[n + 1];

        for (int i = 0; i < n; i++) {
            usages[i + 1] = percent(series.values[i], series.bases[i], series.limits[i]);
        }

        int v = 0;
        int base = 0;
        int limit = 0;
        for (int i = 0; i < n; i++) {
            v += series.values[i];
            base += series.bases[i];
            limit += series.limits[i];
        }

        usages[0] = percent(v, base, limit);

        return usages;
    }
}
