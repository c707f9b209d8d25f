package app.setup3

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/** Observes the value for [owner]'s lifetime and hands on only non-null values, as the contact step reads its list. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, onChanged: Function1<T, *>) = observe(owner) { value -> if (value != null) onChanged(value) }
