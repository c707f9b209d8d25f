package app.address

import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import app.binding.AddressFormBinding
import app.media.AppUtils
import app.settings.address.AddressFormFragment
import com.tiper.MaterialSpinner

/**
 * The country spinner's listener of the address forms: a picked country replaces the state list
 * with that country's states (kind 19 the monitoring sign-up form, which then re-checks Next; kind
 * 16 the address settings form, which re-checks an entered zip). With no country picked the state
 * list is emptied.
 */
class CountrySelectListener(
    private val fragment: Fragment,
    private val kind: Int,
    private val binding: AddressFormBinding
) : MaterialSpinner.OnItemSelectedListener {

    override fun onItemSelected(parent: MaterialSpinner, view: View?, position: Int, id: Long) {
        val countryCode = parent.selectedItem.toString()
        val states = if (kind == 19) {
            (fragment as AddressFragment).getStatesFor(countryCode)
        } else {
            (fragment as AddressFormFragment).getStatesForCountry(countryCode)
        }
        val context = fragment.context ?: return
        binding.spinnerState.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, states)
        if (kind == 19) {
            AddressFragment.validateZip(fragment as AddressFragment, binding.etZipcode.text.toString())
            if (fragment.isAddressValid()) AppUtils.enableView(binding.btnNext) else AppUtils.disableView(binding.btnNext)
        } else if (binding.editZipcode.text.isNotEmpty()) {
            AddressFormFragment.validateZip(fragment as AddressFormFragment, binding.editZipcode.text.toString())
        }
    }

    override fun onNothingSelected(parent: MaterialSpinner) {
        binding.spinnerState.adapter = null
        if (kind == 19) AppUtils.disableView(binding.btnNext)
    }
}

/** The listener property under the setter name the sign-up form attaches it by. */
fun MaterialSpinner.setOnItemSelectedListener(listener: MaterialSpinner.OnItemSelectedListener?) {
    onItemSelectedListener = listener
}
