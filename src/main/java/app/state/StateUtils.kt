package app.state

import androidx.lifecycle.MutableLiveData

/**
 * Posts a screen state from any thread; observers get it on the main thread.
 */
object StateUtils {
    @JvmStatic
    fun <T> post(state: MutableLiveData<T>, value: T) = state.postValue(value)
}
