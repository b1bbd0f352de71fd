/*
 * Pairs a URI with its list of account balances as one serializable record.
 */
package com.obvovik.jni.model;

import java.io.Serializable;
import java.util.List;

public class ChargeInfo implements Serializable  {
    public String uri;
    public List<AccountBalance> charge;

}
