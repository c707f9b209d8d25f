package app.signup

import com.drarano.unify.ui.login.signup.SignUpViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * caseIndex picks which branch accept runs; any value above 3 runs the last branch.
 */
class SignUpResultHandler(private val viewModel: SignUpViewModel, private val caseIndex: Int) : Consumer<Any> {
    override fun accept(input: Any) {
        when (caseIndex) {
            0 -> {
                // subscribed: show loading
                viewModel.isLoading.postValue(true)
            }
            1 -> {
                // sign-up request succeeded
                viewModel.events.value = true
                viewModel.isLoading.postValue(false)
            }
            2 -> {
                // sign-up request failed
                viewModel.lastError.value = input as Throwable
                viewModel.isLoading.postValue(false)
            }
            3 -> {
                // follow-up request succeeded
                viewModel.events.value = true
                viewModel.logout()
            }
            else -> {
                // follow-up request failed
                viewModel.lastError.value = input as Throwable
            }
        }
    }
}
