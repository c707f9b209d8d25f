/*
 * Stand-in for the maker's native RTSP player library librtsp (com.solsalix.rtsp.rtsp). A thin JNI
 * layer: each native method hands on, with the calling rtsp object, to the static method of the
 * same name in nativelib.Rtsp (stubs/nativelib/Rtsp.java), which does the RTSP work in Java.
 * build/android-res.sh builds it into target/native/librtsp.so with the machine's gcc.
 */
#include <jni.h>

static jclass lib(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
    jclass c = (*env)->FindClass(env, "nativelib/Rtsp");
    *m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return *m ? c : NULL;
}

#define CALL(type, name, sig, ...) jmethodID m; jclass c = lib(env, name, sig, &m); \
    if (c) return (*env)->CallStatic##type##Method(env, c, m, self, ##__VA_ARGS__);

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_init(JNIEnv *env, jobject self) {
    CALL(Void, "init", "(Ljava/lang/Object;)V")
}

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_unInit(JNIEnv *env, jobject self) {
    CALL(Void, "unInit", "(Ljava/lang/Object;)V")
}

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_setCallback(JNIEnv *env, jobject self, jobject rs, jobject gv, jobject ga) {
    CALL(Void, "setCallback", "(Ljava/lang/Object;Lcom/solsalix/rtsp/ReportStatus;Lcom/solsalix/rtsp/GetVideo;Lcom/solsalix/rtsp/GetAudio;)V", rs, gv, ga)
}

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_startPlay(JNIEnv *env, jobject self, jint id) {
    CALL(Void, "startPlay", "(Ljava/lang/Object;I)V", id)
}

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_stopPlay(JNIEnv *env, jobject self, jint id) {
    CALL(Void, "stopPlay", "(Ljava/lang/Object;I)V", id)
}

JNIEXPORT jint JNICALL Java_com_solsalix_rtsp_rtsp_newPlayer(JNIEnv *env, jobject self, jstring url, jint type) {
    CALL(Int, "newPlayer", "(Ljava/lang/Object;Ljava/lang/String;I)I", url, type)
    return -1;
}

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_sendTwoWayAudio(JNIEnv *env, jobject self, jint id, jbyteArray data, jlong ts) {
    CALL(Void, "sendTwoWayAudio", "(Ljava/lang/Object;I[BJ)V", id, data, ts)
}

JNIEXPORT void JNICALL Java_com_solsalix_rtsp_rtsp_startPlayAuth(JNIEnv *env, jobject self, jint id, jstring user, jstring password, jint transport) {
    CALL(Void, "startPlayAuth", "(Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;I)V", id, user, password, transport)
}
