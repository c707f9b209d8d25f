/*
 * Adapts an optional no-argument callback to both an Rx consumer and a Play services success
 * listener, running it whenever a result arrives and ignoring the result itself.
 */
package app.geofence

import io.reactivex.rxjava3.functions.Consumer
import com.google.android.gms.tasks.OnSuccessListener

class InvokeCallback(private val type : Int, private val callback: (() -> Unit)?) : Consumer<Any>, OnSuccessListener<Any?> {
    override fun accept(result: Any) {
        when(type){
            // Type codes 0 and 3 require a callback and throw NullPointerException without one;
            // every other code skips a null callback.
            0->{
                callback!!.invoke()
            }
            3->{
                callback!!.invoke()
            }
            1->{
                callback?.invoke()
            }
            2->{
                callback?.invoke()
            }
            4->{
                callback?.invoke()
            }
            else->{
                callback?.invoke()
            }
        }
    }

    override fun onSuccess(result: Any?) {
        callback?.invoke()
    }
}
