/*
 * Consumes the result of a redirect sign-in stream for UrlWebFragment. Type 0 posts true to the
 * shared redirectSignInResult. Any other type casts the value to Throwable, clears the stored
 * OAuth service, posts false and logs the message.
 */
package app.login

import io.reactivex.rxjava3.functions.Consumer
import app.media.DebugLog
import com.drarano.uaprepository.clearOauthService

class RedirectSignInCallback(
    private val fragment: UrlWebFragment,
    private val type: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (type) {
            0 -> {
                fragment.mainViewModel.redirectSignInResult.postValue(true)
            }
            else -> {
                val err = value as Throwable
                fragment.repository.clearOauthService()
                fragment.mainViewModel.redirectSignInResult.postValue(false)
                DebugLog.logError(err.message, "RedirectSignIn")
            }
        }
    }
}
