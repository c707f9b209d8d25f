/*
 * Handles a finished or failed call for the shared account view model, choosing the action by kind
 * and optionally running the caller's callback.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

class CallbackErrorHandler(
    private val callback: (() -> Unit)?,
    private val model: SharedAccountInfoViewModel,
    private val kind: Int,
) : Consumer<Any> {
    /**
     * Works like the primary constructor, but takes the model first.
     */
    constructor(model: SharedAccountInfoViewModel, callback: (() -> Unit)?, kind: Int) : this(callback, model, kind)

    override fun accept(value: Any) {
        when (kind) {
            // Ignores the value and calls fetchAccountByLinkType instead; callback must be
            // non-null here, or the !! operator throws.
            0 -> {
                model.fetchAccountByLinkType(2, callback!!)
            }
            1, 3 -> {
                // Kinds 1 and 3 log the error and run the callback before recording it, while the
                // other kinds record the error first.
                val e = value as Throwable
                e.log()
                callback?.invoke()
                model.lastError.setValue(e)
            }
            2 -> {
                val e = value as Throwable
                model.lastError.setValue(e)
                callback?.invoke()
            }
            else -> {
                val e = value as Throwable
                model.lastError.setValue(e)
                callback?.invoke()
            }
        }
    }
}
