/*
 * Serves as both an Rx Function and an Rx Consumer for the sign-in view model, with mapFlag
 * choosing the branch at call time. apply writes or reads promotion data through openApi, while
 * accept updates loading, error and event LiveData or clears the OAuth service.
 */
package app.login

import com.drarano.uaprepository.clearOauthService
import com.drarano.uaprepository.getPromotion
import com.drarano.uaprepository.getPromotionOffer
import com.drarano.uaprepository.writePromotion
import com.drarano.uaprepository.writePromotionOffer
import com.drarano.unify.ui.login.signin.SignInViewModel

import app.media.DebugLog
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * One class backs several callbacks. mapFlag picks the behaviour in both apply and accept.
 */
class SignInViewModelListener(signInViewModel: SignInViewModel, i: Int) : Function<Any, Any>, Consumer<Any> {
    val mapFlag: Int = i
    val signInViewModel: SignInViewModel = signInViewModel

    /**
     * Flags 0, 1 and 3 write the list and return Unit, flag 2 returns the stored offer, and any
     * other flag, including 4 to 9, returns getPromotion(). The cast checks only that o is a List,
     * not its elements.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any {
        return when (mapFlag) {
            0 -> {
                signInViewModel.openApi.writePromotion(o as List<Nothing>)
                Unit
            }
            1 -> {
                signInViewModel.openApi.writePromotion(o as List<Nothing>)
                Unit
            }
            2 -> signInViewModel.openApi.getPromotionOffer()
            3 -> {
                signInViewModel.openApi.writePromotionOffer(o as List<Nothing>)
                Unit
            }
            else -> signInViewModel.openApi.getPromotion()
        }
    }

    /**
     * Flags 4 to 9 return early, and any other flag, such as 0, falls through to set events to
     * true and call logout. Flags 6 and 9 require o to be a Throwable.
     */
    override fun accept(o: Any) {
        when (mapFlag) {
            4 -> {
                // postValue may be called off the main thread and delivers the value later, while
                // the direct value assignments in other branches must run on the main thread.
                signInViewModel.isLoading.postValue(true)
                return
            }
            5 -> {
                signInViewModel.openApi.clearOauthService()
                signInViewModel.loading.value = true
                return
            }
            6 -> {
                val t = o as Throwable
                signInViewModel.isLoading.postValue(false)
                signInViewModel.lastError.value = t
                DebugLog.logStub(t.message, "signIn")
                return
            }
            7 -> {
                signInViewModel.isLoading.postValue(true)
                return
            }
            8 -> {
                signInViewModel.loading.value = true
                return
            }
            9 -> {
                val throwable = o as Throwable
                signInViewModel.isLoading.postValue(false)
                signInViewModel.lastError.value = throwable
                DebugLog.logStub(throwable.message, "signIn")
                return
            }
        }
        signInViewModel.events.value = true
        signInViewModel.logout()
    }
}
