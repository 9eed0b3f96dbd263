/*
 * Stand-in for the native library libopencv_world, which is not served.
 * It exists so that System.loadLibrary("opencv_world") finds a library; it has no functions.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
