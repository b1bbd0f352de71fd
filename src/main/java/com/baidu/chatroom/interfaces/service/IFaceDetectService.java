/*
 * Declares face detection and age estimation over two kinds of input: raw image bytes with
 * explicit width and height, or an Android Bitmap. Detection returns a list of Face results, and
 * age estimation returns a single float.
 */
package com.baidu.chatroom.interfaces.service;

import android.graphics.Bitmap;

import com.baidu.chatroom.interfaces.face.Face;

import java.util.List;

public interface IFaceDetectService extends IBaseService {
    List<Face> faceDetect(byte[] imgData, int width, int height);

    List<Face> faceDetectFromBitmap(Bitmap bitmap);

    float getAge(Bitmap bitmap);

    float getAge(byte[] imgData, int width, int height);
}
