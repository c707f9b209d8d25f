/*
 * Acts as the RxJava consumer for an OAuth sign-in stream. Type 0 is the success path and sets the
 * view model's oauthLoading flag; any other type handles the error.
 */
package app.login

import io.reactivex.rxjava3.functions.Consumer
import app.media.DebugLog
import com.drarano.uaprepository.clearOauthService
import com.drarano.uaprepository.model.RedirectException
import com.drarano.unify.ui.login.signin.OauthSignInViewModel

class OauthSignInCallback(
    private val viewModel: OauthSignInViewModel,
    private val type: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (type) {
            0 -> {
                viewModel.oauthLoading.postValue(true)
            }
            else -> {
                // Every type except 0 expects a Throwable here.
                val err = value as Throwable
                // A RedirectException stops loading and hands its url to oauthNavigator. Any other
                // error clears the stored OAuth service and logs the message.
                if (err is RedirectException) {
                    with(viewModel) {
                        isLoading.postValue(false)
                        oauthNavigator(err.url)
                    }
                } else {
                    viewModel.openApi.clearOauthService()
                    DebugLog.logError(err.message, "connectSDK")
                }
            }
        }
    }
}
