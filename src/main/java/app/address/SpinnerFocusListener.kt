/*
 * Reacts to focus changes on the country spinner (kind 0) or the state spinner (any other kind):
 * once a choice exists it clears that spinner's error and moves focus on, then enables or disables
 * next from isAddressValid.
 */
package app.address

import android.view.View
import app.binding.AddressFormBinding
import app.media.AppUtils

class SpinnerFocusListener(
    private val binding: AddressFormBinding,
    private val fragment: AddressFragment,
    private val kind: Int
) : View.OnFocusChangeListener {

    /**
     * hasFocus is not read, so gaining and losing focus run the same steps.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (binding.spinnerCountry.selection >= 0) {
                    binding.spinnerCountry.error = null
                    binding.etAddressLine1.requestFocus()
                }
                if (fragment.isAddressValid()) {
                    AppUtils.enableView(binding.btnNext)
                } else {
                    AppUtils.disableView(binding.btnNext)
                }
            }
            else -> {
                if (binding.spinnerState.selection >= 0) {
                    binding.spinnerState.error = null
                    binding.etZipcode.requestFocus()
                }
                if (fragment.isAddressValid()) {
                    AppUtils.enableView(binding.btnNext)
                } else {
                    AppUtils.disableView(binding.btnNext)
                }
            }
        }
    }
}
