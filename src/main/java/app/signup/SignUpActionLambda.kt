/*
 * Runs the action for a dialog button against the sign-up view model. Type 2 resets the view model
 * before running its callback, and type 3 asks for the verification email again. Every other type,
 * including the 0 and 1 used by the error dialogs, just runs the callback.
 */
package app.signup

import com.drarano.uaprepository.resendEmail
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Lambda

class SignUpActionLambda(
    private val fragment: SignUpFragment,
    private val type: Int


) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (type) {
            2 -> {
                fragment.viewModel.reset()
                fragment.viewModel.runCallback()
            }
            3 -> {
                val signUpViewModel = fragment.viewModel
                // The request runs on the IO scheduler and delivers its result to handlers 3 and 4
                // on the main thread; the disposable is kept in the view model's disposables.
                val subscribed = signUpViewModel.openApi.resendEmail().subscribeOn(Schedulers.io())
                val observed = subscribed.observeOn(AndroidSchedulers.mainThread())
                val observer = observed.subscribe(
                    SignUpResultHandler(signUpViewModel, 3),
                    SignUpResultHandler(signUpViewModel, 4)
                )
                signUpViewModel.disposables.add(observer)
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
