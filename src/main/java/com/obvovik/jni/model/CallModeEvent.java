/*
 * Three call mode events, declared in ordinal order: emergency, carrier and carrier cancel.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum CallModeEvent implements Serializable {
	CallModeEvent_Emergency,
	CallModeEvent_Carrier,
	CallModeEvent_CarrierCancel;
}
