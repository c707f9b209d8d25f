package app.automation2

import com.drarano.uaprepository.utils.log
import io.reactivex.rxjava3.functions.Consumer

// Forwards an Rx result or error to the listener; [n] selects the callback.
class ListenerCallback(val listener: AuthListener,val n: Int): Consumer<Any> {

    override fun accept(t: Any) {
        // Only step 1 receives a String result; every other step expects a Throwable.
        when(n) {
            0 -> {
                (t as Throwable).log()
                listener.onRetry()
            }
            1 -> listener.onAuthResult(t as String, true)
            else -> {
                (t as Throwable).log()
                listener.onCancel()
            }
        }

    }

}
