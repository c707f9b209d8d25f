/*
 * Adapts one nullable callback to RxJava's Consumer and Function and to the Play services
 * OnFailureListener, so the same object can be passed to subscribe, map or addOnFailureListener.
 * The kind fixed at construction picks the type that accept casts its input to and what it
 * forwards: the value itself, a fixed true, false or null, or a PurchaseEligibility value. Kinds
 * that call through !! throw if the callback is null, while kinds using ?.invoke skip it.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.google.android.gms.tasks.OnFailureListener

import android.util.Log
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Oauth
import com.drarano.uaprepository.model.Product
import com.drarano.uaprepository.utils.log

class CallbackWrapper(private val kind: Int, val callback: ((Any?) -> Any?)?) : Consumer<Any>, Function<Any, Any>, OnFailureListener {
    override fun onFailure(e: Exception) {
        callback!!(e)
        Log.d("Geofencing", e.toString())
    }
    /**
     * Keeps each entry whose event model the callback answers true for, and the answer must be a
     * Boolean or the cast fails.
     */
    override fun apply(it: Any) = (it as List<EventWithActions>).filter {
        callback!!(it.event.model) as Boolean
    }

    override fun accept(it: Any) {
        when (kind) {
            0 -> (it as Oauth).run {
                callback!!(this)
            }
            1 -> (it as String).let {
                callback!!(true)
            }
            5 -> (it as Throwable).let {
                callback!!(null)
                it.log()
            }
            12 -> (it as Boolean).let {
                if (it) callback!!(PurchaseEligibility.CAN_BUY)
                else callback!!(PurchaseEligibility.NOT_ORIGINAL_BUYER)

            }
            11 -> (it as Throwable).let {
                it.log()
                callback?.invoke(null)

            }
            9 -> (it as Throwable).let {
                it.log()
                callback?.invoke(null)

            }
            10 -> (it as Product).let {
                callback?.invoke(it)
            }
            3 -> (it as Throwable).let {
                it.log()
                callback?.invoke(false)

            }
            6 -> (it as Throwable).let {
                callback?.invoke(false)

            }
            2 -> (it as List<String>).let {
                callback?.invoke(true)

            }
            4 -> (it as String).let {
                callback!!(it)
            }
            else -> (it as Throwable).let {
                // Any kind not listed, including 7 and 8, treats its input as an error and reports
                // NOT_ORIGINAL_BUYER.
                it.log()
                callback!!(PurchaseEligibility.NOT_ORIGINAL_BUYER)
            }
        }


    }

}
