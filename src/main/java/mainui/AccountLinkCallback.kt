package mainui

import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * The outcome of linking the account with a voice assistant (the auth code of the link's
 * return): kind 0 takes the result and marks the account linked, kind 1 takes the error. Both
 * hand on to the activity's callback, which ends the pending link.
 */
class AccountLinkCallback(val first: Any, val second: Any, val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        @Suppress("UNCHECKED_CAST")
        if (kind == 0) {
            (first as SharedAccountInfoViewModel).isAccountLinked.value = true
            (second as () -> Unit).invoke()
        } else {
            (second as SharedAccountInfoViewModel).lastError.value = value as Throwable?
            (first as () -> Unit).invoke()
        }
    }
}
