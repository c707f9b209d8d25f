package app.signup

import com.drarano.uaprepository.resendEmail
import kotlin.jvm.internal.Lambda

class SignUpActionLambda(
    private val fragment: SignUpFragment,
    private val type: Int


) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * These are dialog button actions. Type 2 resets the view model before running the callback,
     * type 3 resends the verification email, and every other type only runs the callback.
     */
    override fun invoke() {
        when (type) {
            2 -> {
                fragment.viewModel.reset()
                fragment.viewModel.runCallback()
            }
            3 -> {
                val signUpViewModel = fragment.viewModel
                // Resend results go to SignUpResultHandler types 3 and 4.
                val subscribed = resendEmail(signUpViewModel.openApi).g(ma.f_2.c)
                val observed = da.f_2(subscribed, R9.b_2.a(), 0)
                val observer = Y9.b_2(
                    SignUpResultHandler(signUpViewModel, 3),
                    SignUpResultHandler(signUpViewModel, 4), 1
                )
                observed.e(observer)
                signUpViewModel.disposables.a(observer)
            }
            4 -> {
                fragment.viewModel.runCallback()
            }
            5 -> {
                fragment.viewModel.runCallback()
            }
            else -> {
                fragment.viewModel.runCallback()
            }
        }
    }
}
