/*
 * Updates the account-link header and bottom-sheet state, with `type` choosing the job. Type 0
 * renders account info, type 1 reacts to focus changes on the PIN field, and types 2 to 5 handle
 * clicks for edit, action, reload and cancel. Every other type calls `D(3)` only when the sheet's
 * `x` flag is set. Type 0 clears that flag and sets it only when a PIN exists, so this last branch
 * depends on the latest rendered account info.
 */
package app.accountlink.handlers

import android.view.View
import app.binding.DetailHeaderBinding
import app.media.AppUtils
import com.drarano.mydlinkunified.R
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

class ViewStateHandler(
    private val owner: AccountLinkFragment,
    private val type: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val accountInfo = value as AccountInfo?
                val fragment = owner
                val binding = fragment.getViewBinding() as DetailHeaderBinding
                // A null account leaves the header unchanged.
                if (accountInfo != null) {
                    fragment.getSheetBehavior().x = false
                    AppUtils.hideView(binding.logoImage)

                    val googleLinked = accountInfo.getThirdParty_link().getGoogleSmart()
                    AppUtils.setViewVisible(binding.priceLabel, googleLinked)

                    val alexaLinked = accountInfo.getThirdParty_link().getAlexaSmart()
                    AppUtils.setViewVisible(binding.subtitleLabel, alexaLinked)
                    // The action card is shown when at least one assistant is linked. For example,
                    // Google linked and Alexa not linked gives true.
                    val anyLinked = googleLinked || alexaLinked
                    AppUtils.setViewVisible(binding.actionCard, anyLinked)

                    val pin = accountInfo.thirdPartyPincode
                    // A null or empty PIN keeps the input hidden, the description visible and `x`
                    // false.
                    if (!pin.isNullOrEmpty()) {
                        val pinField = binding.pinInput
                        AppUtils.showView(pinField)
                        pinField.setText(accountInfo.thirdPartyPincode)
                        AppUtils.hideView(binding.descriptionLabel)

                        fragment.getSheetBehavior().x = true
                    }
                }
            }

            1 -> {
                val focusState = value as Boolean
                val fragment = owner
                val binding = fragment.getViewBinding() as DetailHeaderBinding
                val hasFocus = focusState
                // Gaining focus clears the old PIN, then focuses the field and opens the keyboard.
                // Losing focus only restores the description text.
                if (hasFocus) {
                    binding.statusLabel.setText(fragment.getString(R.string.ssdp_concurrent_error))
                    binding.pinInput.apply {
                        setText("")
                        requestFocus()
                    }
                    fragment.showKeyboard(binding.pinInput)
                } else {
                    binding.statusLabel.setText(fragment.getString(R.string.account_link_description))
                }
            }

            2 -> {
                val view = value as View
                owner.getAccountLinkViewModel().isEditMode.setValue(true)
            }

            3 -> {
                val view = value as View
                owner.getAccountLinkViewModel().onActionClick.invoke()
            }

            4 -> {
                val view = value as View
                owner.reload()
            }

            5 -> {
                val view = value as View
                val fragment = owner
                // The sheet and edit mode are reset before the current account info is handed to
                // `notifyLiveDataObservers`.
                fragment.getSheetBehavior().D(4)
                fragment.getAccountLinkViewModel().isEditMode.setValue(false)

                val sharedViewModel = fragment.sharedAccountInfoViewModel.value as SharedAccountInfoViewModel
                AppUtils.notifyLiveDataObservers(sharedViewModel.accountInfo)
            }

            else -> {
                val view = value as View
                if (owner.getSheetBehavior().x) {
                    owner.getSheetBehavior().D(3)
                }
            }
        }
    }
}
