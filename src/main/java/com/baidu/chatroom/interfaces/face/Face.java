/*
 * Holds the results for one detected face; the float measurements start at -1 and both flags start
 * false until something sets them.
 */
package com.baidu.chatroom.interfaces.face;

public class Face {
    public int index;
    public float confidence;
    public float faceBrightness = -1.0f;
    public boolean isGoodFace = false;
    public boolean isFrontalFace = false;
    public float age = -1.0f;
    public float age_exact = -1.0f;
    public float distance = -1.0f;
}
