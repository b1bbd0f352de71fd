/*
 * Per-process memory figures that Monitor parses from a dumpsys meminfo listing, serialized in the
 * fixed order total PSS, Java heap, native heap, Dalvik heap. A field that was never set
 * serializes as 0.
 */
package com.baidu.crabsdk.metrics;

import org.json.JSONArray;

import com.baidu.crabsdk.core.model.Record;

public final class ProcessMemData implements Record {
	private long totalPss;
	private long javaHeap;
	private long nativeHeap;
	private long dalvikHeap;

	public ProcessMemData() {

	}

	@Override
	public final JSONArray toJsonArray() {

		JSONArray jsonArray = new JSONArray();

		jsonArray.put(totalPss);
		jsonArray.put(javaHeap);
		jsonArray.put(nativeHeap);
		jsonArray.put(dalvikHeap);

		return jsonArray;
	}

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final int getStatus() {
		return 0;
	}

	public final void setTotalPss(long pss) {
		totalPss = pss;
	}

	public final void setJavaHeap(long heap) {
		javaHeap = heap;
	}

	public final void setNativeHeap(long heap) {
		nativeHeap = heap;
	}

	public final void setDalvikHeap(long heap) {
		dalvikHeap = heap;
	}
}
