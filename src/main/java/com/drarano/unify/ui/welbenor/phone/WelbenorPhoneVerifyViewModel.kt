package com.drarano.unify.ui.welbenor.phone

import com.drarano.unify.ui.base.BaseViewModel
import app.media.ValueTrackingLiveData
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

class WelbenorPhoneVerifyViewModel(
    val onVerified: NavigationActionRunner,
    val codeAction: UiEventHandler,
    val onResend: () -> Any?
) : BaseViewModel() {
    /**
     * Separate resend and verify timers, so each can be tracked independently.
     */
    val resendTimer = ValueTrackingLiveData<Int>()
    val verifyTimer = ValueTrackingLiveData<Boolean>()

    /** The phone is verified: on to the next page (onVerified). */
    fun onNavigateVerifiedLiveData() = onVerified()

    /** The phone was changed in reset mode: back to the profile page (onResend). */
    fun onNavigateResendLiveData() = onResend()
}
