package app.signup

import com.drarano.unify.ui.login.signup.SignUpViewModel

/**
 * caseIndex picks which branch d runs; any value above 3 runs the last branch.
 */
class SignUpResultHandler(private val viewModel: SignUpViewModel, private val caseIndex: Int) : U9.d_2<Any?> {
    override fun d(input: Any?) {
        when (caseIndex) {
            0 -> {
                // subscribed: show loading
                viewModel.isLoading.postValue(true)
            }
            1 -> {
                // sign-up request succeeded
                viewModel.signUpError.value = true
                viewModel.isLoading.postValue(false)
            }
            2 -> {
                // sign-up request failed
                viewModel.eventRepository.value = input as Throwable
                viewModel.isLoading.postValue(false)
            }
            3 -> {
                // follow-up request succeeded
                viewModel.events.value = true
                viewModel.logout()
            }
            else -> {
                // follow-up request failed
                viewModel.eventRepository.value = input as Throwable
            }
        }
    }
}
