/*
 * Stand-in for the native library solsalixSecret that Repository loads (System.loadLibrary) for its
 * client ids and request-signing key. It returns the cloud stand-in's own values, which
 * build/android-res.sh passes in from stubs/cloud/secret.properties (-D...) when it builds
 * target/native/libsolsalixSecret.so with the machine's gcc.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_drarano_uaprepository_Repository_getPortalClientId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, PORTAL_CLIENT_ID);
}

JNIEXPORT jstring JNICALL Java_com_drarano_uaprepository_Repository_getAndroidClientId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, ANDROID_CLIENT_ID);
}

JNIEXPORT jstring JNICALL Java_com_drarano_uaprepository_Repository_getAndroidPrivilegeKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, ANDROID_PRIVILEGE_KEY);
}
