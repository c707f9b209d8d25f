package app.errors

import app.crashreport.CrashType
import app.time.TimeUtils
import app.util.collections.AppContext
import app.util.collections.ConnectFailState
import reflect.model.AudioConfig
import java.util.Collections
import java.util.WeakHashMap

/**
 * Remembers objects whose code failed and, when enabled, reports the throwable.
 */

object ErrorReporter {
    var enabled = false
    /**
     * Weak keys: being in this set never keeps an object alive.
     */
    val ignoredObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    fun reportCrash(throwable: Throwable?, obj: Any) {
        // While disabled, obj is not recorded, so isIgnored stays false for it.
        if (!enabled) return
        ignoredObjects.add(obj)
        val items = AppContext.items
        // obj is recorded even when no report is saved.
        if (ConnectFailState.isEnabled()) {
            AudioConfig.recordException(throwable)
            val builder = TimeUtils.createReport(throwable, CrashType.CrashShield)
            builder.save()
        }
    }

    fun isIgnored(obj: Any): Boolean {
        return ignoredObjects.contains(obj)
    }

}
