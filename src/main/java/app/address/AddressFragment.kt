/*
 * Drives an address form screen: it binds the form's views, prefills them from the shared settings
 * model, and keeps the next button enabled only while every required field holds a value and the
 * zip passes the shared model's check. setupViews subscribes to the settings stream, and
 * setupListeners wires a listener to each field and fills both spinners from the shared country
 * list. Those listeners call back into isAddressValid, getStatesFor, getCountryCodes and
 * validateZip, which all read the same viewBinding and sharedModel.
 */
package app.address

import android.view.View
import androidx.viewbinding.ViewBindings
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.base.BaseFragment
import app.binding.AddressFormBinding
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import app.address.CountrySelectListener as l1_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tiper.MaterialSpinner
import app.dialog.ViewClickLambda
import app.viewmodel.factories.ViewModelResolverLambda
import app.viewmodel.factories.ViewModelStoreLambda
import app.picker.EditorActionListener
import app.media.AppUtils
import app.util.Lazies

class AddressFragment : BaseFragment<AddressFormBinding>() {

    /**
     * Both models resolve on first access with LazyThreadSafetyMode.NONE, so that first access has
     * no locking; here they are read only from view setup and listener callbacks.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, ViewModelStoreLambda(13, this), 13))
    val sharedModel: SharedWelbenorViewModel by Lazies.createLazyByMode(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, ViewModelStoreLambda(12, this), 12))

    // Binds the required child views; the first missing one is reported by its resource name.
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AddressFormBinding {
        val view = inflater.inflate(R.layout.address_form, container, false)
        // id always holds the ID of the view being looked up, so when a lookup fails and the chain
        // of ifs falls through, it still names the view that was missing for the exception below.
        var id = 2131296440
        val btnNext = ViewBindings.findChildViewById<View>(view, 2131296440) as Button?
        if (btnNext != null) {
            id = 2131296811
            val etAddressLine1 = ViewBindings.findChildViewById<View>(view, 2131296811) as TextInputEditText?
            if (etAddressLine1 != null) {
                id = 2131296812
                val etAddressLine2 = ViewBindings.findChildViewById<View>(view, 2131296812) as TextInputEditText?
                if (etAddressLine2 != null) {
                    id = 2131296813
                    val etCity = ViewBindings.findChildViewById<View>(view, 2131296813) as TextInputEditText?
                    if (etCity != null) {
                        id = 2131296817
                        val etFirstName = ViewBindings.findChildViewById<View>(view, 2131296817) as TextInputEditText?
                        if (etFirstName != null) {
                            id = 2131296819
                            val etLastName = ViewBindings.findChildViewById<View>(view, 2131296819) as TextInputEditText?
                            if (etLastName != null) {
                                id = 2131296835
                                val etZipcode = ViewBindings.findChildViewById<View>(view, 2131296835) as TextInputEditText?
                                if (etZipcode != null) {
                                    id = 2131297018
                                    // This view and several layouts below are only checked for
                                    // presence and are not passed into the binding, yet a missing
                                    // one still aborts binding.
                                    if (ViewBindings.findChildViewById<View>(view, 2131297018) as ImageView? != null) {
                                        id = 2131297070
                                        val ivBack = ViewBindings.findChildViewById<View>(view, 2131297070) as ImageView?
                                        if (ivBack != null) {
                                            id = 2131297472
                                            if (ViewBindings.findChildViewById<View>(view, 2131297472) as LinearLayout? != null) {
                                                id = 2131297888
                                                if (ViewBindings.findChildViewById<View>(view, 2131297888) as RelativeLayout? != null) {
                                                    id = 2131297995
                                                    val spinnerCountry = ViewBindings.findChildViewById<View>(view, 2131297995) as MaterialSpinner?
                                                    if (spinnerCountry != null) {
                                                        id = 2131297996
                                                        val spinnerState = ViewBindings.findChildViewById<View>(view, 2131297996) as MaterialSpinner?
                                                        if (spinnerState != null) {
                                                            id = 2131298161
                                                            if (ViewBindings.findChildViewById<View>(view, 2131298161) as TextInputLayout? != null) {
                                                                id = 2131298162
                                                                if (ViewBindings.findChildViewById<View>(view, 2131298162) as TextInputLayout? != null) {
                                                                    id = 2131298163
                                                                    if (ViewBindings.findChildViewById<View>(view, 2131298163) as TextInputLayout? != null) {
                                                                        id = 2131298167
                                                                        if (ViewBindings.findChildViewById<View>(view, 2131298167) as TextInputLayout? != null) {
                                                                            id = 2131298168
                                                                            if (ViewBindings.findChildViewById<View>(view, 2131298168) as TextInputLayout? != null) {
                                                                                id = 2131298173
                                                                                if (ViewBindings.findChildViewById<View>(view, 2131298173) as TextInputLayout? != null) {
                                                                                    // Reached only when every lookup succeeded; the
                                                                                    // inflated root is cast to ConstraintLayout, so a
                                                                                    // layout whose root is another type throws
                                                                                    // ClassCastException here.
                                                                                    return AddressFormBinding(
                                                                                        view as ConstraintLayout, btnNext,
                                                                                        etAddressLine1, etAddressLine2, etCity, etFirstName, etLastName, etZipcode,
                                                                                        ivBack, spinnerCountry, spinnerState
                                                                                    )
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the etFirstName lookup returns null, id was last set to that view's ID, so
        // the message carries that view's resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // Each emission of the settings stream goes to AddressLambda kind 0, which prefills the
        // form from the saved address.
        AppUtils.observeLiveData(sharedModel.welbenorSettings, this, AddressLambda(this, 0))
    }

    override fun setupListeners() {
        val vb = viewBinding
        // The next button starts disabled; it is re-enabled when the prefill in AddressLambda
        // finishes or when SpinnerFocusListener finds isAddressValid true.
        AppUtils.disableView(vb.btnNext)
        // Each listener carries the binding, the fragment and a kind number that selects its
        // branch; SpinnerFocusListener uses 0 for the country spinner and 1 for the state spinner.
        vb.etFirstName.addTextChangedListener(FunctionFilter(vb, this@AddressFragment, 0))
        vb.etLastName.addTextChangedListener(FunctionFilter(vb, this@AddressFragment, 1))
        vb.spinnerCountry.onFocusChangeListener = SpinnerFocusListener(vb, this@AddressFragment, 0)
        vb.etAddressLine1.addTextChangedListener(FunctionFilter(vb, this@AddressFragment, 2))
        vb.etCity.addTextChangedListener(FunctionFilter(vb, this@AddressFragment, 3))
        vb.spinnerState.onFocusChangeListener = SpinnerFocusListener(vb, this@AddressFragment, 1)
        vb.etZipcode.addTextChangedListener(FunctionFilter(this@AddressFragment, vb))
        vb.etZipcode.setOnEditorActionListener(EditorActionListener(vb, 2))
        vb.spinnerCountry.setOnItemSelectedListener(l1_2(this@AddressFragment, 19, vb))
        val ctx = context
        // context is null when the fragment is not attached; the adapter is then null and the
        // spinner gets no entries.
        val countryAdapter = ctx?.let {
            ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, getCountryCodes())
        }
        vb.spinnerCountry.adapter = countryAdapter
        val ctx2 = context
        val stateAdapter = ctx2?.let {
            // The state list starts as the US states, or defaultStates when no US entry exists,
            // whatever country is selected; the prefill in AddressLambda replaces it with the
            // saved country's states.
            ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, getStatesFor("US"))
        }
        vb.spinnerState.adapter = stateAdapter
        // A fresh ViewClickLambda with kind 1 is built and invoked on each debounced click of
        // next; back goes to AddressLambda kind 1, the leave-confirmation dialog.
        vb.btnNext.setDebouncedClick(500L) { ViewClickLambda(vb, 1, this@AddressFragment)(it) }
        vb.ivBack.setDebouncedClick(500L, AddressLambda(this, 1))
    }

    /**
     * Finds the country by exact code match; if none matches, or the match has null states,
     * defaultStates is returned. Example: a list holding only CA, asked for US, yields
     * defaultStates.
     */
    fun getStatesFor(countryCode: String): List<String> {
        val country = sharedModel.countries.firstOrNull { it.countrycode == countryCode }
        return country?.states ?: sharedModel.defaultStates
    }

    /**
     * Maps the shared countries to their codes in list order, so a position in this list is a
     * spinner position; a null or empty list falls back to defaultCountryCodes. Example: countries
     * US then CA give [US, CA].
     */
    fun getCountryCodes(): List<String> {
        val countries = sharedModel.countries
        return if (!countries.isNullOrEmpty()) {
            countries.map { it.countrycode }
        } else {
            sharedModel.defaultCountryCodes
        }
    }

    fun isAddressValid(): Boolean {
        val vb = viewBinding
        if (vb.etFirstName.text.toString().isEmpty()) return false
        if (vb.etLastName.text.toString().isEmpty()) return false
        if (vb.spinnerCountry.selection < 0) return false
        if (vb.etAddressLine1.text.toString().isEmpty()) return false
        if (vb.etCity.text.toString().isEmpty()) return false
        if (vb.spinnerState.selection < 0) return false
        if (!sharedModel.isZipcodeValid(
                vb.etZipcode.text.toString(),
                vb.spinnerCountry.selectedItem.toString()
            )
        ) return false
        return true
    }

    companion object {
        @JvmStatic
        fun validateZip(fragment: AddressFragment, zip: String) {
            val vb = fragment.viewBinding
            val model = fragment.sharedModel
            val spinner = vb.spinnerCountry
            if (!model.isZipcodeValid(zip, spinner.selectedItem.toString())) {
                // The selected country text picks the message: CA gets the Canada-specific postal
                // code error, and every other country gets the generic one.
                vb.etZipcode.error = if (spinner.selectedItem.toString() == "CA") {
                    fragment.getString(R.string.error_postalcode_invalid_canada)
                } else {
                    fragment.getString(R.string.error_postalcode_invalid)
                }
            } else {
                vb.etZipcode.error = null
            }
        }
    }
}
