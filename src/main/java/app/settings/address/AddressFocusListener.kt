/*
 * Restores empty address fields from the fragment's stored address when they lose focus, and moves
 * focus forward from the two spinners. One class serves five fields, and caseIndex picks the
 * field's branch. Every branch reads fragment.address. The spinner branches also look up list
 * positions through the fragment's shared view model or getStatesForCountry. Writes go only into
 * views of the shared binding.
 */
package app.settings.address

import android.view.View
import app.binding.AddressFormBinding

class AddressFocusListener(private val binding: AddressFormBinding, private val fragment: AddressFormFragment, private val caseIndex: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (caseIndex) {
            0 -> {
                val formBinding = binding
                val addressFragment = fragment
                val adapter = formBinding.spinnerCountry
                if (!hasFocus) {
                    // A selected item whose text is "null" counts as no selection, the same as a
                    // null item.
                    if (adapter.selectedItem == null || adapter.selectedItem.toString() == "null") {
                        addressFragment.address?.let { address ->
                            val countries = addressFragment.sharedViewModel.countries
                            // index stays -1 when the stored country code matches no entry, so the
                            // spinner is left with no selection.
                            var index = -1
                            for (i in countries.indices) {
                                if (address.country == countries[i].countrycode) {
                                    index = i
                                    break
                                }
                            }
                            adapter.selection = index
                        }
                    }
                }
                // Move on to the first address line once a country is chosen
                if (adapter.selection >= 0) {
                    formBinding.editAddressLine1.requestFocus()
                }
            }
            1 -> {
                if (!hasFocus) {
                    if (binding.editAddressLine1.text.isEmpty()) {
                        fragment.address?.let { binding.editAddressLine1.setText(it.line1) }
                    }
                }
            }
            2 -> {
                if (!hasFocus) {
                    if (binding.editCity.text.isEmpty()) {
                        fragment.address?.let { binding.editCity.setText(it.city) }
                    }
                }
            }
            3 -> {
                if (!hasFocus) {
                    if (binding.spinnerState.selectedItem == null || binding.spinnerState.selectedItem.toString() == "null") {
                        fragment.address?.let { address ->
                            val countryCode = binding.spinnerCountry.selectedItem.toString()
                            val states = fragment.getStatesForCountry(countryCode)
                            // indexOf gives -1 when the stored state is not in the list for the
                            // selected country, so no state is selected and focus does not move on
                            // to the zip field.
                            binding.spinnerState.selection = states.indexOf(address.state)
                        }
                    }
                }
                // Move on to the zip code once a state is chosen
                if (binding.spinnerState.selection >= 0) {
                    binding.editZipcode.requestFocus()
                }
            }
            else -> {
                if (!hasFocus) {
                    if (binding.editZipcode.text.isEmpty()) {
                        fragment.address?.let { binding.editZipcode.setText(it.zip) }
                    }
                }
            }
        }
    }
}
