package app.errors

import com.facebook.internal.instrument.InstrumentData.Type as CrashType
import com.facebook.internal.instrument.InstrumentData
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import java.util.Collections
import java.util.WeakHashMap

/**
 * Remembers objects whose code failed and, when enabled, reports the throwable: the Facebook SDK's
 * crash shield (its exception analyzer and crash-shield instrument report) as the SDK's own
 * classes that call this do.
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
        // obj is recorded even when no report is saved.
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(throwable ?: return)
            val builder = InstrumentData.Builder.build(throwable, CrashType.CrashShield)
            builder.save()
        }
    }

    fun isIgnored(obj: Any): Boolean {
        return ignoredObjects.contains(obj)
    }

}
