/*
 * Serializable holder of a balance amount and two boolean flags.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class AccountBalance implements Serializable {
	public boolean qualify;
	public boolean region;
	public long balance;
}
