package monitor

import android.content.Context
import android.os.Handler
import callback.BoundCallback
import java.util.concurrent.atomic.AtomicReference

/** Posts to its listeners on the main thread once started; its fields are set by its Koin definition. */
class MainThreadDispatcher {
    lateinit var listeners: ArrayList<Any>
    lateinit var mainHandler: Handler
    var isStarted: Boolean = false
    lateinit var pendingReference: AtomicReference<Any>
}

/** The one process-wide monitor of the app context; its Koin definition creates it once. */
class ContextMonitor {
    var callback: BoundCallback? = null
    var context: Context? = null
    var isRegistered: Boolean = false

    companion object {
        @JvmStatic var instance: ContextMonitor? = null
    }
}
