/*
 * Wraps DeviceHelpFragment actions as a single one-argument function, so one class can serve
 * several call sites chosen by the index given at construction. Both branches return Unit. The
 * navigation branch reaches the activity host through the fragment's setup model and its
 * coordinator.
 */
package app.setup3

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.navigator.replaceFragment
import app.calvotor.CalvoTorFragment
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Lambda

/**
 * caseIndex picks the behaviour. 0 reads a LiveData value, and any other index replaces the
 * current screen with CalvoTorFragment.
 */
class DeviceHelpLambda (
    private val fragment: DeviceHelpFragment,
    private val caseIndex: Int
): Lambda<Any>(1), Function1<Any, Any> {
    override fun invoke(params: Any): Any {
        when (caseIndex) {
            0 -> {
                // The cast throws ClassCastException if case 0 is given anything other than a
                // MutableLiveData.
                val liveData = params as MutableLiveData<*>
                liveData.value as UiDevice? ?: return Unit
            }
            else -> {
                val host = fragment.setupModel.setupCoordinator.activityHost
                val helpFragment = CalvoTorFragment().apply {
                    arguments = Bundle().apply { putBoolean("key_is_from_help", false) }
                }
                host.replaceFragment(helpFragment)
            }
        }
        return Unit
    }

}
