package callback

import com.drarano.unify.ui.activity.MainViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * The server logout failed (no network, token already revoked): the local data is cleared all
 * the same, as a logout without revoking, and the app is signed out.
 */
class LogoutErrorConsumer(val kind: Int, val model: MainViewModel, val keepSession: Boolean) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        model.disposables.add(
            model.repository.logout(false, keepSession)
                .subscribe({ model.loginState.value = false }, { model.loginState.value = false })
        )
    }
}
