package handlers

import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneVerifyViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * The phone verify screen's resend countdown: on each tick, the seconds left of the 60 that follow
 * [sentSecond] (the second the code was sent) go to the view model's resendTimer. The value is not
 * clamped; the screen stops the ticker once it reaches 0.
 */
class CountdownConsumer(
    private val viewModel: WelbenorPhoneVerifyViewModel,
    private val sentSecond: Long
) : Consumer<Long> {
    override fun accept(tick: Long) {
        val elapsed = viewModel.getCurrentSecond() - sentSecond
        viewModel.resendTimer.value = (60 - elapsed).toInt()
    }
}
