/*
 * Observes a LiveData and, depending on caseId, either recomputes a Boolean MediatorLiveData from
 * a SetSceneViewModel's three change fields or forwards values to a wrapped Observer once for each
 * set.
 */
package app.scene

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import app.media.ValueTrackingLiveData

import com.drarano.unify.ui.scene.setScene.SetSceneViewModel

class SceneObserver(
    private val target: MutableLiveData<*>,
    private val extra: Any,
    caseId: Int
) : Observer<Any?> {
    private val caseId = caseId

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // The casts depend on caseId: ids 0 to 2 need a MediatorLiveData<Boolean> target and a
        // SetSceneViewModel extra, and any other id needs a ValueTrackingLiveData target and an
        // Observer extra. compareAndSet(true, false) clears valueSet, so a repeat notification
        // without a new set is dropped.
        when (this.caseId) {
            // true while any of the three scene changes is set
            0, 1, 2 -> {
                (this.target as MediatorLiveData<Boolean>).value =
                    (this.extra as SetSceneViewModel).primaryChange.value != null || (this.extra as SetSceneViewModel).secondaryChange.value != null || (this.extra as SetSceneViewModel).tertiaryChange.value != null
            }
            else -> {
                // forwards a value only once after it was set
                if ((this.target as ValueTrackingLiveData<*>).valueSet.compareAndSet(true, false)) {
                    (this.extra as Observer<Any?>).onChanged(value)
                }
            }
        }
    }
}
