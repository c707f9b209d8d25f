/*
 * Routes values observed by the two-factor settings screen into its views, with the constructor's
 * type choosing the handling. Type 0 feeds the client list adapter, type 1 writes the device-limit
 * hint, and any other type applies the account's two-factor state. A state of true also asks the
 * view model to reload the approved clients.
 */
package app.clientlist

import app.automation2.TwoFactorDeviceLimit
import app.binding.ListSettingsBinding
import app.media.AppUtils
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

class AccountInfoHandler(
    private val fragment: TwoFactorSettingsFragment,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?): Unit {
        when (type) {
            0 -> {
                fragment.adapter.submitList(value as List<*>?) // value is List<?>
            }

            1 -> {
                val info = value as TwoFactorDeviceLimit
                val binding = fragment.viewBinding as ListSettingsBinding
                // Shows the raw pair, so approved 2 and limit 5 give "2 / 5". A null value fails
                // the non-null cast.
                binding.hintLabel.text = "${info.approved} / ${info.limit}"
            }

            else -> {
                val user = value as AccountInfo?
                if (user != null) {
                    val binding = fragment.viewBinding as ListSettingsBinding
                    binding.notifySwitch.isChecked = user.twoFa ?: false
                    AppUtils.setViewVisible(binding.summaryLabel, user.twoFa == false)
                    AppUtils.setViewVisible(binding.titleLabel, user.twoFa == true)
                    AppUtils.setViewVisible(binding.subtitleLabel, user.twoFa == true)
                    AppUtils.setViewVisible(binding.itemList, user.twoFa == true)
                    AppUtils.setViewVisible(binding.footerRow, user.twoFa == true)
                    if (user.twoFa == true) {
                        fragment.twoFactorViewModel.refresh()
                    }
                }
            }
        }
    }

}

/** The screen's two-factor view model, under the name the account info observer reads it by. */
private val TwoFactorSettingsFragment.twoFactorViewModel get() = viewModel

/** Reloads the approved clients, the client data the screen lists. */
private fun SharedTwoFactorAuthenticationViewModel.refresh() = loadApprovedClients()
