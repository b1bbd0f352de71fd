package com.baidu.crabsdk;

import org.json.JSONArray;

/**
 * Receives the results of Monitor.runMonitorTask, on the monitor's worker thread.
 */
public interface OnMonitorCallback {
    /** The whole-device report (MonitorReport.toJsonArray). */
    void onCommonInfo(JSONArray info);

    /** One row per watched process (ProcessData.toJsonArray). */
    void onProcInfo(JSONArray info);
}
