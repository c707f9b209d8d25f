package app.media

import androidx.lifecycle.MutableLiveData
import app.scene.SceneObserver
import java.util.concurrent.atomic.AtomicBoolean

// LiveData that tracks whether a value has been set
class ValueTrackingLiveData<T> : MutableLiveData<T>() {
    val valueSet = AtomicBoolean(false)

    override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) {
        hasActiveObservers()

        // The observer is wrapped with this instance, so the wrapper can read valueSet.
        super.observe(owner, SceneObserver(this, observer, 3))
    }

    override fun setValue(value: T) {
        // Set before super.setValue, so observers notified synchronously already see true.
        valueSet.set(true)
        super.setValue(value)
    }
}
