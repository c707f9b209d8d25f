/*
 * Runs the two-factor view model's authUseCase when invoked. Both type branches make the same
 * call, and the view model must be a TwoFactorAuthenticationViewModel or the cast throws.
 */
package app.clientlist

import com.drarano.unify.ui.account.twoFactorAuthenication.TwoFactorAuthenticationViewModel

class TwoFactorResetAction(
    private val fragment: TwoFactorSettingsFragment,
    private val type: Int
) : Function0<Unit> {

    override fun invoke(): Unit {
        when (type) {
            0 -> {
                (fragment.viewModel.value as TwoFactorAuthenticationViewModel)
                    .authUseCase
                    .invoke()
                return Unit
            }
            else -> {
                (fragment.viewModel.value as TwoFactorAuthenticationViewModel)
                    .authUseCase()
                return Unit
            }
        }
    }
}
