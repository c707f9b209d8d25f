package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import app.media.AppUtils
import com.drarano.uaprepository.check2fa
import com.drarano.uaprepository.getApprovedClientList
import com.drarano.uaprepository.getTokenByAuthCode
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.saveEmailPassword
import com.drarano.uaprepository.model.ApprovedClientResponse
import com.drarano.uaprepository.model.Check2faApproval
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.Regenerate2fa
import com.drarano.uaprepository.model.TrustedDevice
import com.drarano.uaprepository.model.Verify2Fa
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

/**
 * Action selects the branch in both d and apply. Each branch casts p1 to the type it expects, and
 * a mismatch throws ClassCastException.
 */
class TwoFactorHandler(private val viewModel: SharedTwoFactorAuthenticationViewModel, private val action: Int):
    Function<Any?, Any?>, Consumer<Any?> {
    override fun accept(p1: Any?) {
        when(action) {
            0 -> {
                // The tick value is unused. A missing token or sessionId ends this tick without a
                // request.
                p1 as Long
                val token = viewModel.token.value ?: return
                val sessionId = viewModel.sessionId.value ?: return
                // The check2fa result passes through action 8, then TwoFactorTokenMapper with
                // sessionId, then action 10, which falls to apply's else branch.
                val source = aa.c0_2(viewModel.openApi.check2fa(sessionId, token)
                        .h(TwoFactorHandler(viewModel, 8)),
                        TwoFactorTokenMapper(viewModel, sessionId, 1), 0)
                    .h(TwoFactorHandler(viewModel, 10))
                    .p(ma.f_2.c)
                    .l(R9.b_2.a())
                // Success goes to action 11 and failure to action 12.
                val observer = ga.c_2(TwoFactorHandler(viewModel, 11), TwoFactorHandler(viewModel, 12))
                source.m(observer)
                viewModel.disposables.a(observer)
            }
            3 -> {
                p1 as S9.c_2
                viewModel.isLoading.postValue(true)
            }
            4 -> {
                p1 as P9.d_2<*>
                viewModel.pendingResult.value = true
                viewModel.canRefresh = true
                viewModel.active = false
                viewModel.isLoading.postValue(false)
            }
            5 -> {
                p1 as Throwable
                viewModel.eventRepository.value = p1
                // Only server code 163 sets pushCooldown. Loading is cleared for every error.
                if (p1 is OpenApiException) { if (p1.serverCode == 163) viewModel.pushCooldown.value = true }
                viewModel.isLoading.postValue(false)
            }
            7 -> {
                p1 as Throwable
                viewModel.eventRepository.value = p1
            }
            9 -> {
                p1 as Long
                // Actions 9 and else differ only in the Gen1TimeSetter mode, 1 versus 0.
                AppUtils.countdownTo(viewModel.startSecond.value as Number?, Gen1TimeSetter(viewModel, 1))
            }
            11 -> {
                p1 as String
                viewModel.pendingResult.value = true
                viewModel.canRefresh = true
                viewModel.active = false
            }
            12 -> {
                p1 as Throwable
                if (p1 is OpenApiException) {
                    // On server code 167, a secondSubscription whose h() is false is passed to
                    // ha.f_2.a. The error is published either way.
                    if (p1.serverCode == 167) {
                        if (viewModel.secondSubscription != null && viewModel.secondSubscription?.h() == false) {
                            viewModel.secondSubscription?.let { ha.f_2.a(it) }
                        }
                    }
                }
                viewModel.eventRepository.value = p1
            }
            13 -> {
                p1 as TrustedDevice
                viewModel.successResult.value = p1.data
                viewModel.errorResult.value = TwoFactorDeviceLimit(p1.approved, p1.limit)
                // Running is true only if some device has isSelf true. A null isSelf counts as
                // false.
                viewModel.running = p1.data.any { it.isSelf == true }
            }
            14 -> {
                p1 as Throwable
                viewModel.eventRepository.value = p1
            }
            15 -> {
                p1 as TrustedDevice
                viewModel.successResult.value = p1.data
                viewModel.errorResult.value = TwoFactorDeviceLimit(p1.approved, p1.limit)
                viewModel.running = p1.data.any { it.isSelf == true }
            }
            16 -> {
                p1 as xc.c_2
                // Resets the countdown base to the current second.
                viewModel.startSecond.postValue(viewModel.getCurrentSecond())
            }
            17 -> {
                p1 as Regenerate2fa
                // Both expiry and token are replaced, so the next action 0 poll sends faSessionId
                // as its token.
                viewModel.startSecond.value = p1.expiresAt
                viewModel.token.value = p1.faSessionId
            }
            18 -> {
                p1 as Throwable
                viewModel.eventRepository.value = p1
            }
            19 -> {
                p1 as xc.c_2
                viewModel.startSecond.postValue(viewModel.getCurrentSecond())
            }
            20 -> {
                p1 as Regenerate2fa
                viewModel.startSecond.value = p1.expiresAt
                viewModel.token.value = p1.faSessionId
            }
            21 -> {
                p1 as Throwable
                viewModel.eventRepository.value = p1
            }
            else -> {
                p1 as Long
                AppUtils.countdownTo(viewModel.startSecond.value as Number?, Gen1TimeSetter(viewModel, 0))
            }
        }
    }

    override fun apply(p1: Any?): Any {
        when(action) {
            // Requests a token using the code carried by the Verify2Fa.
            1 -> {
                p1 as Verify2Fa
                return viewModel.openApi.getTokenByAuthCode(p1.code)
            }
            2 -> {
                p1 as Unit
                // A null message or password becomes an empty string. Both are saved first and
                // then re-read for the token request.
                val number = viewModel.message.value ?: ""
                val number2 = viewModel.password.value ?: ""
                viewModel.openApi.saveEmailPassword(number, number2)
                val number3 = viewModel.message.value ?: ""
                val number4 = viewModel.password.value ?: ""
                return viewModel.openApi.getUserTokenByUserPass(number3, number4).h()
            }
            6 -> {
                p1 as ApprovedClientResponse
                return viewModel.openApi.getApprovedClientList()
            }
            8 -> {
                // A payload that is not Check2faApproval throws ClassCastException here.
                return viewModel.openApi.getTokenByAuthCode((p1 as Check2faApproval).code).h()
            }
            else -> {
                p1 as Unit
                val number = viewModel.message.value ?: ""
                val number2 = viewModel.password.value ?: ""
                viewModel.openApi.saveEmailPassword(number, number2)
                val number3 = viewModel.message.value ?: ""
                val number4 = viewModel.password.value ?: ""
                return viewModel.openApi.getUserTokenByUserPass(number3, number4).h()
            }
        }
    }
}
