/*
 * Serves as a callback for the address form, with kind choosing the branch. Kind 0 receives the
 * settings value and prefills every field and both spinners from the location whose idx is 1. Any
 * other kind shows a dialog asking whether to leave, and navigates back only when its positive
 * button is pressed.
 */
package app.address

import android.widget.ArrayAdapter
import com.drarano.unify.R
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.media.AppUtils

class AddressLambda(
    private val fragment: AddressFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null value, or settings with no location of idx 1, leaves the form untouched
                // and the next button as it was.
                val safetyCenter = value as UiWelbenorSettings?
                val vb = fragment.viewBinding
                if (safetyCenter != null) {
                    val location = safetyCenter.locations.firstOrNull { it.idx == 1 }
                    if (location != null) {
                        vb.etFirstName.setText(location.firstName)
                        vb.etLastName.setText(location.lastName)
                        vb.etAddressLine1.setText(location.address.line1)
                        vb.etAddressLine2.setText(location.address.line2)
                        vb.etCity.setText(location.address.city)
                        val ctx1 = fragment.context
                        val countryAdapter = ctx1?.let {
                            ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, fragment.getCountryCodes())
                        }
                        // The adapter must be set before the selection, because the selection is a
                        // position in this adapter's list; a country missing from getCountryCodes
                        // gives indexOf -1, which isAddressValid treats as no choice. Example:
                        // codes [US, CA] and a saved CA select position 1.
                        vb.spinnerCountry.adapter = countryAdapter
                        vb.spinnerCountry.selection = fragment.getCountryCodes().indexOf(location.address.country)
                        val ctx2 = fragment.context
                        val stateAdapter = ctx2?.let {
                            ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, fragment.getStatesFor(location.address.country))
                        }
                        vb.spinnerState.adapter = stateAdapter
                        // The state list was just rebuilt for the saved country, so this index
                        // matches the entries shown.
                        vb.spinnerState.selection = fragment.getStatesFor(location.address.country).indexOf(location.address.state)
                        vb.etZipcode.setText(location.address.zip)
                        // The button is enabled after prefill without running isAddressValid.
                        AppUtils.enableView(vb.btnNext)
                    }
                }
            }
            else -> {
                val activity = fragment.requireActivity()
                (activity as MainActivity).showDialog(DialogCondition(
                    fragment.getString(R.string.cancel_adding_address),
                    fragment.getString(R.string.cancel_adding_address_description),
                    PositiveButton({ fragment.presenter.navigateBack() }, fragment.getString(R.string.nav_right_leave)),
                    NeutralButton(fragment.getString(R.string.pop_btn_cancel), false)
                ))
            }
        }
    }
}
