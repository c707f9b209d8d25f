/*
 * Click handler for the Wi-Fi password screen, whose mode picks the action. Mode 0 moves on to the
 * Wi-Fi security page; any other mode flips the input type of the username field and swaps its
 * icon.
 */
package app.setup3

import android.view.View
import app.binding.LoginFormBinding
import com.drarano.unify.R

class PasswordToggleListener(private val owner: WifiPasswordFragment, private val mode: Int) : Function1<View, Any?> {
    override fun invoke(p1: View): Any? {
        when (mode) {
            0 -> app.navigator.FragmentHelper.showFragment(owner.setupViewModel.setupCoordinator.navigator, WifiSecurityFragment(), true)
            else -> {
                val viewBinding = owner.viewBinding as LoginFormBinding
                val usernameInput = viewBinding.usernameInput
                val inputType = usernameInput.inputType
                // Only the value 129 switches to 145 with the visibility icon; 145 or any other
                // value switches back to 129 with the crossed-out icon.
                viewBinding.iconImage.let { if (inputType == 129) {
                    it.setImageResource(R.drawable.ic_visibility)
                    usernameInput.inputType = 145
                } else {
                    it.setImageResource(R.drawable.ic_visibility_off)
                    usernameInput.inputType = 129
                } }
            }
        }
        return Unit
    }
}
