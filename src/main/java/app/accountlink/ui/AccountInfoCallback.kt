package app.accountlink.ui

import android.util.Log
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error side of the account-link token request: the failure is logged and the shared view
 * model's loading state is cleared, so the screen can be used again.
 */
fun accountInfoCallback(viewModel: SharedAccountInfoViewModel): Consumer<Throwable> = Consumer { error ->
    Log.e("OauthLinkFragment", "account link token request failed", error)
    viewModel.isLoading.value = false
}
