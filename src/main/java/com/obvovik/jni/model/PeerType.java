/*
 * Two peer types; PeerType_Peer has ordinal 0 and PeerType_Conf ordinal 1.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum PeerType implements Serializable {
	PeerType_Peer,
	PeerType_Conf;
}
