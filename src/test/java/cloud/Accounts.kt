package cloud

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAndroidId
import com.drarano.uaprepository.signUp
import com.drarano.uaprepository.model.SignUpRequest
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Request

/**
 * Makes an activated account the way a person does: sign-up through the app's own Repository, then
 * the activation link that the cloud stand-in on [site] logs instead of mailing, opened through the
 * app's own HTTP client as the mail's reader would. Returns the sign-up call's error (the cloud does
 * not sign in an account before it is activated).
 */
fun Repository.signUpActivated(site: String, email: String, password: String, name: String, ucId: String = getAndroidId()): Throwable? {
    val request = SignUpRequest(email, password, name, language = "en", receive_news = false, uc_id = ucId)
    val error = runCatching { signUp(signUpRequest = request).subscribeOn(Schedulers.io()).blockingGet() }.exceptionOrNull()
    Repository.openApiBuilder.baseUrl("https://$site").build().callFactory()
        .newCall(Request.Builder().url(CloudServer.cloud().activationLink(email)).build()).execute().close()
    return error
}

/** The running stand-in's fields of the account, as the cloud keeps them. */
fun accountInfo(email: String): Map<String, Any?> = CloudServer.cloud().accounts[email]!!.info

/** Binds a device that registered itself with the stand-in to the account of [email], as the device's setup does. */
fun Cloud.bindTo(email: String, solsalixId: String) {
    bind(accounts.getValue(email), solsalixId)
}
