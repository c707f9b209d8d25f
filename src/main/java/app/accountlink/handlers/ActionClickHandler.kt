/*
 * Turns clicks on the account-link header into view-model calls, picking one of three behaviours
 * from `type`. Type 0 switches PIN edit mode on or off, and on leaving it saves the typed PIN
 * through the shared account view model. Type 1 sends link or unlink requests for
 * "Google_Assistant", and every other type does the same for "Alexa". Whether to link or unlink
 * depends on whether the matching label is shown.
 */
package app.accountlink.handlers

import android.view.View
import app.binding.DetailHeaderBinding
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

class ActionClickHandler(
    private val binding: DetailHeaderBinding,
    private val owner: AccountLinkFragment,
    private val type: Int,
) : Function1<Any?, Unit> {

    /**
     * Secondary constructor that fixes `type` to 0, so handlers built this way always run the
     * edit-mode toggle.
     */
    constructor(
        fragment: AccountLinkFragment,
        detailBinding: DetailHeaderBinding,
    ) : this(
        binding = detailBinding,
        owner = fragment,
        type = 0
    )

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val view = value as View
                val fragment = owner
                val shouldSubmit = fragment.getAccountLinkViewModel().isEditMode.getValue()
                val isSubmitting = shouldSubmit
                // A null `isEditMode` counts as not editing, so both false and null take the else
                // branch and switch edit mode on.
                if (isSubmitting == true) {
                    fragment.getAccountLinkViewModel().isEditMode.setValue(false)
                    fragment.getSheetBehavior().D(4)

                    // The PIN is read after edit mode is switched off, and only on this leaving
                    // path; entering edit mode saves nothing.
                    val pinText = binding.pinInput.text.toString()
                    val sharedViewModel = fragment.sharedAccountInfoViewModel.value as SharedAccountInfoViewModel
                    SharedAccountInfoViewModel.saveFirstName(sharedViewModel, pinText)
                } else {
                    fragment.getAccountLinkViewModel().isEditMode.setValue(true)
                }
            }

            1 -> {
                val view = value as View
                val assistantLabel = binding.priceLabel
                val isExpanded = assistantLabel.isShown
                val fragment = owner
                // ViewStateHandler type 0 shows `priceLabel` only when the Google link is set, so
                // a shown label means unlink. `isShown` is also false while any ancestor is
                // hidden.
                if (isExpanded) {
                    fragment.getAccountLinkViewModel().onUnlinkClick.invoke("Google_Assistant")
                } else {
                    fragment.getAccountLinkViewModel().onLinkClick.invoke("Google_Assistant")
                }
            }

            else -> {
                val view = value as View
                val channelLabel = binding.subtitleLabel
                val isExpanded = channelLabel.isShown
                val fragment = owner
                // Same rule as the Google branch, with `subtitleLabel` reflecting the Alexa link
                // state.
                if (isExpanded) {
                    fragment.getAccountLinkViewModel().onUnlinkClick.invoke("Alexa")
                } else {
                    fragment.getAccountLinkViewModel().onLinkClick.invoke("Alexa")
                }
            }
        }
    }
}
