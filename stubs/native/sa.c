/*
 * Stand-in for the maker's native connection library libsa (com.solsalix.sa.sa_2), which reaches a
 * camera through a STUN/relay server and offers its RTSP stream on a local port. A thin JNI layer:
 * each native method hands on, with the calling sa_2 object, to the static method of the same name
 * in nativelib.Sa (stubs/nativelib/Sa.java). build/android-res.sh builds target/native/libsa.so.
 */
#include <jni.h>

static jclass lib(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
    jclass c = (*env)->FindClass(env, "nativelib/Sa");
    *m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return *m ? c : NULL;
}

#define CALL(type, name, sig, ...) jmethodID m; jclass c = lib(env, name, sig, &m); \
    if (c) return (*env)->CallStatic##type##Method(env, c, m, self, ##__VA_ARGS__);

JNIEXPORT void JNICALL Java_com_solsalix_sa_sa_12_sa_1clear_1cache(JNIEnv *env, jobject self) {
    CALL(Void, "sa_clear_cache", "(Ljava/lang/Object;)V")
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1close_1conn(JNIEnv *env, jobject self, jlong id) {
    CALL(Int, "sa_close_conn", "(Ljava/lang/Object;J)I", id)
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_solsalix_sa_sa_12_sa_1create(JNIEnv *env, jobject self, jstring deviceId) {
    CALL(Long, "sa_create", "(Ljava/lang/Object;Ljava/lang/String;)J", deviceId)
    return -1;
}

JNIEXPORT void JNICALL Java_com_solsalix_sa_sa_12_sa_1init(JNIEnv *env, jobject self, jstring path) {
    CALL(Void, "sa_init", "(Ljava/lang/Object;Ljava/lang/String;)V", path)
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1list_1conn(JNIEnv *env, jobject self, jlong id) {
    CALL(Int, "sa_list_conn", "(Ljava/lang/Object;J)I", id)
    return -1;
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1recv_1command(JNIEnv *env, jobject self, jstring json, jlong id) {
    CALL(Int, "sa_recv_command", "(Ljava/lang/Object;Ljava/lang/String;J)I", json, id)
    return -1;
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1set_1event_1cb(JNIEnv *env, jobject self, jobject cb, jobject userData) {
    CALL(Int, "sa_set_event_cb", "(Ljava/lang/Object;Lcom/solsalix/sa/event_cb;Ljava/lang/Object;)I", cb, userData)
    return -1;
}

JNIEXPORT void JNICALL Java_com_solsalix_sa_sa_12_sa_1set_1role(JNIEnv *env, jobject self, jint role) {
    CALL(Void, "sa_set_role", "(Ljava/lang/Object;I)V", role)
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1set_1stund_1info(JNIEnv *env, jobject self, jstring host, jint port) {
    CALL(Int, "sa_set_stund_info", "(Ljava/lang/Object;Ljava/lang/String;I)I", host, port)
    return -1;
}

JNIEXPORT void JNICALL Java_com_solsalix_sa_sa_12_sa_1shutdown(JNIEnv *env, jobject self) {
    CALL(Void, "sa_shutdown", "(Ljava/lang/Object;)V")
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1start_1conn(JNIEnv *env, jobject self, jlong id, jint timeout) {
    CALL(Int, "sa_start_conn", "(Ljava/lang/Object;JI)I", id, timeout)
    return -1;
}

JNIEXPORT jint JNICALL Java_com_solsalix_sa_sa_12_sa_1update_1info(JNIEnv *env, jobject self, jlong id, jstring ice, jstring token) {
    CALL(Int, "sa_update_info", "(Ljava/lang/Object;JLjava/lang/String;Ljava/lang/String;)I", id, ice, token)
    return -1;
}
