/*
 * Forwards lifecycle events to one of two targets chosen by kind. For kind 0 it releases an
 * AutomationItem2 on ON_DESTROY; for any other kind it mirrors start and stop into a
 * FunctionFilter's started flag.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.filter.FunctionFilter

class LifecycleDispatcher(val target: Any, val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> { target as AutomationItem2
                if (event == Lifecycle.Event.ON_DESTROY) { target.release() }
            }
            else -> { target as FunctionFilter
                // Other events leave started unchanged, so it is true from ON_START until the next
                // ON_STOP.
                if (event == Lifecycle.Event.ON_START) { target.started = true } else if (event == Lifecycle.Event.ON_STOP) { target.started = false }
            } } }
}
