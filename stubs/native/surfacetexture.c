/*
 * Stand-in for the native half of com.obvovik.video.SurfaceTextureHandler (part of the RTC
 * engine, which cannot be had). The engine would render decoded video into the surfaces handed
 * over here; the stand-in decodes nothing, so it only counts attached views and hands out ids.
 * Built as librtcstandin.so and loaded by the NemoSdk stand-in (System.loadLibrary("rtcstandin")).
 */
#include <jni.h>

static int next_native_id = 1;
static int attached_views = 0;

JNIEXPORT void JNICALL Java_com_obvovik_video_SurfaceTextureHandler_onSurfaceCreated(
        JNIEnv *env, jclass cls, jint view_id, jobject surface, jboolean create_or_delete) {
    (void) env; (void) cls; (void) view_id; (void) surface; (void) create_or_delete;
}

JNIEXPORT void JNICALL Java_com_obvovik_video_SurfaceTextureHandler_onSurfaceChanged(
        JNIEnv *env, jclass cls, jint view_id, jobject surface, jboolean create_or_delete) {
    (void) env; (void) cls; (void) view_id; (void) surface; (void) create_or_delete;
}

JNIEXPORT void JNICALL Java_com_obvovik_video_SurfaceTextureHandler_onSurfaceDestroyed(
        JNIEnv *env, jclass cls, jint view_id, jobject surface, jboolean create_or_delete) {
    (void) env; (void) cls; (void) view_id; (void) surface; (void) create_or_delete;
}

JNIEXPORT jint JNICALL Java_com_obvovik_video_SurfaceTextureHandler_getSurfaceTexture(
        JNIEnv *env, jclass cls, jint view_id, jobject surface_texture) {
    (void) env; (void) cls; (void) view_id; (void) surface_texture;
    return next_native_id++;
}

JNIEXPORT void JNICALL Java_com_obvovik_video_SurfaceTextureHandler_onAttachedToWindow(
        JNIEnv *env, jclass cls, jint view_id) {
    (void) env; (void) cls; (void) view_id;
    attached_views++;
}

JNIEXPORT void JNICALL Java_com_obvovik_video_SurfaceTextureHandler_onDetachedFromWindow(
        JNIEnv *env, jclass cls, jint view_id) {
    (void) env; (void) cls; (void) view_id;
    if (attached_views > 0) {
        attached_views--;
    }
}

JNIEXPORT void JNICALL Java_com_obvovik_video_SurfaceTextureHandler_onDetachedAllWindow(
        JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    attached_views = 0;
}
