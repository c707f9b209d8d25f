package app.media

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// LiveData that tracks whether a value has been set
class ValueTrackingLiveData<T> : MutableLiveData<T>() {
    val valueSet = AtomicBoolean(false)

    override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) {
        hasActiveObservers()

        // The wrapper forwards a value only once after it was set.
        super.observe(owner, Observer { value -> if (valueSet.compareAndSet(true, false)) observer.onChanged(value) })
    }

    override fun setValue(value: T?) {
        // Set before super.setValue, so observers notified synchronously already see true.
        valueSet.set(true)
        super.setValue(value)
    }

    /** Sends the current value to the observers again. */
    fun notifyObservers() = setValue(value)
}
