/*
 * One class serves as both Rx Function (apply) and Consumer (accept) for two-factor sign-in on a
 * shared view model. The action code given at construction picks its behaviour. Instances are
 * built with a code and placed in Rx chains, often by other instances. For example, accept action
 * 0 wires apply 8, TwoFactorTokenMapper and apply 10 into one chain that ends in accept 11 and 12.
 * Other accept actions publish loading state, results and errors, or start countdowns, while apply
 * actions return the next network call. Most actions cast their argument, so a wrong payload type
 * throws ClassCastException.
 */
package app.automation2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Subscription
import io.reactivex.rxjava3.functions.Function

import app.media.AppUtils
import com.drarano.uaprepository.check2fa
import com.drarano.uaprepository.getApprovedClientList
import com.drarano.uaprepository.getTokenByAuthCode
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.saveEmailPassword
import com.drarano.uaprepository.model.AccessToken
import com.drarano.uaprepository.model.ApprovedClientResponse
import com.drarano.uaprepository.model.Check2faApproval
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.Regenerate2fa
import com.drarano.uaprepository.model.TrustedDevice
import com.drarano.uaprepository.model.Verify2Fa
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

class TwoFactorHandler(private val viewModel: SharedTwoFactorAuthenticationViewModel, private val action: Int):
    Function<Any, Any>, Consumer<Any> {
    override fun accept(p1: Any) {
        when(action) {
            // Meant as a periodic tick whose Long value is unused. Without both a token and a
            // sessionId the tick does nothing. Each tick that has both starts a new request chain.
            0 -> {
                p1 as Long
                val token = viewModel.token.value ?: return
                val sessionId = viewModel.sessionId.value ?: return
                val source = viewModel.openApi.check2fa(sessionId, token)
                    .flatMap { TwoFactorHandler(viewModel, 8).apply(it) as Flowable<AccessToken> }
                    .map(TwoFactorTokenMapper(viewModel, sessionId))
                    .flatMap { TwoFactorHandler(viewModel, 10).apply(it) as Flowable<*> }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = source.subscribe(TwoFactorHandler(viewModel, 11), TwoFactorHandler(viewModel, 12))
                viewModel.disposables.add(observer)
            }
            3 -> {
                p1 as Disposable
                // Unlike setting value, postValue may be called off the main thread, and the value
                // is delivered later on the main thread.
                viewModel.isLoading.postValue(true)
            }
            4 -> {
                // On completion, marks a pending result, allows refresh and ends the active state.
                viewModel.pendingResult.value = true
                viewModel.canRefresh = true
                viewModel.active = false
                viewModel.isLoading.postValue(false)
            }
            5 -> {
                p1 as Throwable
                viewModel.lastError.value = p1
                // Server code 163 also raises pushCooldown. Any other error only sets lastError
                // and stops loading.
                if (p1 is OpenApiException) { if (p1.serverCode == 163) viewModel.pushCooldown.value = true }
                viewModel.isLoading.postValue(false)
            }
            7 -> {
                p1 as Throwable
                viewModel.lastError.value = p1
            }
            9 -> {
                // The tick value is unused. The countdown starts from startSecond, which may be
                // null.
                p1 as Long
                // Actions 9 and else count down the same way.
                AppUtils.countdownTo(viewModel.startSecond.value as Number?, Gen1TimeSetter(viewModel))
            }
            11 -> {
                p1 as String
                // Same state change as completion action 4, but isLoading is left untouched.
                viewModel.pendingResult.value = true
                viewModel.canRefresh = true
                viewModel.active = false
            }
            12 -> {
                p1 as Throwable
                if (p1 is OpenApiException) {
                    // On server code 167, a secondSubscription not yet disposed is disposed. The
                    // error is published either way.
                    if (p1.serverCode == 167) {
                        if (viewModel.secondSubscription != null && viewModel.secondSubscription?.isDisposed == false) {
                            viewModel.secondSubscription?.dispose()
                        }
                    }
                }
                viewModel.lastError.value = p1
            }
            13 -> {
                p1 as TrustedDevice
                viewModel.successResult.value = p1.data
                viewModel.errorResult.value = TwoFactorDeviceLimit(p1.approved, p1.limit)
                // running becomes true only if some device reports isSelf as true; null or false
                // counts as not self. Action 15 repeats this.
                viewModel.running = p1.data.any { it.isSelf == true }
            }
            14 -> {
                p1 as Throwable
                viewModel.lastError.value = p1
            }
            15 -> {
                p1 as TrustedDevice
                viewModel.successResult.value = p1.data
                viewModel.errorResult.value = TwoFactorDeviceLimit(p1.approved, p1.limit)
                viewModel.running = p1.data.any { it.isSelf == true }
            }
            16 -> {
                p1 as Subscription
                // Posts the current second as the start time when the request is subscribed.
                // Actions 16 and 19 are identical.
                viewModel.startSecond.postValue(viewModel.getCurrentSecond())
            }
            17 -> {
                p1 as Regenerate2fa
                // The new faSessionId becomes the token that accept action 0 sends on later ticks.
                // Actions 17 and 20 match.
                viewModel.startSecond.value = p1.expiresAt
                viewModel.token.value = p1.faSessionId
            }
            18 -> {
                p1 as Throwable
                viewModel.lastError.value = p1
            }
            19 -> {
                p1 as Subscription
                viewModel.startSecond.postValue(viewModel.getCurrentSecond())
            }
            20 -> {
                p1 as Regenerate2fa
                viewModel.startSecond.value = p1.expiresAt
                viewModel.token.value = p1.faSessionId
            }
            21 -> {
                p1 as Throwable
                viewModel.lastError.value = p1
            }
            else -> {
                p1 as Long
                AppUtils.countdownTo(viewModel.startSecond.value as Number?, Gen1TimeSetter(viewModel))
            }
        }
    }

    override fun apply(p1: Any): Any {
        when(action) {
            1 -> {
                p1 as Verify2Fa
                // Returns the token call as it is, unlike action 8, which converts it with
                // toFlowable.
                return viewModel.openApi.getTokenByAuthCode(p1.code)
            }
            2 -> {
                p1 as Unit
                // Null fields become empty strings. They are saved before the sign-in call, then
                // read again for it. Action 2 and the else branch match.
                val number = viewModel.message.value ?: ""
                val number2 = viewModel.message2.value ?: ""
                viewModel.openApi.saveEmailPassword(number, number2)
                val number3 = viewModel.message.value ?: ""
                val number4 = viewModel.message2.value ?: ""
                return viewModel.openApi.getUserTokenByUserPass(number3, number4).toFlowable()
            }
            6 -> {
                p1 as ApprovedClientResponse
                // The ApprovedClientResponse only triggers the call; its contents are not read.
                return viewModel.openApi.getApprovedClientList()
            }
            8 -> {
                return viewModel.openApi.getTokenByAuthCode((p1 as Check2faApproval).code).toFlowable()
            }
            else -> {
                p1 as Unit
                val number = viewModel.message.value ?: ""
                val number2 = viewModel.message2.value ?: ""
                viewModel.openApi.saveEmailPassword(number, number2)
                val number3 = viewModel.message.value ?: ""
                val number4 = viewModel.message2.value ?: ""
                return viewModel.openApi.getUserTokenByUserPass(number3, number4).toFlowable()
            }
        }
    }
}
