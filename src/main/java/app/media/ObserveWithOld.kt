package app.media

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes the LiveData for owner, the value it already holds included. */
fun <T> LiveData<T>.observeWithOld(owner: LifecycleOwner, onChanged: (T?) -> Unit) = observe(owner) { onChanged(it) }
