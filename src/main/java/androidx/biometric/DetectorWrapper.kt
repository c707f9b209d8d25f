package androidx.biometric

import android.os.Handler
import android.os.Looper
import com.drarano.unify.model.Setting

/**
 * Hands the SD card clips that the listing threads collected to listener, on the main thread.
 */
class DetectorWrapper(val listener: (List<Setting.SDClip>) -> Unit) {
    fun deliver(clips: List<Setting.SDClip>) {
        Handler(Looper.getMainLooper()).post { listener.invoke(clips) }
    }
}
