/*
 * Carries two integers, a queue number and an order number.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class QueueInfo implements Serializable {
    public int queueNum;
    public int orderNum;
}
