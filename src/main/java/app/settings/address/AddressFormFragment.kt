/*
 * Shows and saves one location's postal address inside the shared settings. createViewBinding
 * inflates and checks the layout, setupListeners reads the profileId argument and attaches focus,
 * selection, editor and text listeners, and the focus listeners refill fields from address.
 * onBeforeReload compares the form with address and, if they differ and the zip is valid, sends
 * the whole settings object back with only this location's address replaced. Country codes, state
 * lists and zip checks all come from sharedViewModel, with fallback lists when country data is
 * absent.
 */
package app.settings.address

import app.media.AppUtils.observeLiveData
import app.util.Lazies
import android.os.BaseBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.automation2.WelbenorRxMapper
import app.automation2.WelbenorStepHandler
import app.binding.AddressFormBinding
import app.ralvalix.TextChangeWatcher
import app.ralvalix.ViewActionLambda
import app.login.ViewModelLazyInitializer
import app.login.ViewModelStoreProducer
import app.media.AppUtils
import app.picker.EditorActionListener
import app.ui.base.BaseFragment
import com.drarano.uaprepository.model.WelbenorCountry
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.unify.model.UiWelbenorSettings
import io.reactivex.rxjava3.core.Flowable
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import app.address.CountrySelectListener as l1_2
import com.tiper.MaterialSpinner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.viewbinding.ViewBindings

class AddressFormFragment : BaseFragment<AddressFormBinding>() {

    /**
     * sharedViewModel casts this lazily produced value on every access, so it must be a
     * SharedWelbenorViewModel or the cast throws.
     */
    private val viewModel = Lazies.lazy<Any?>(3, ViewModelLazyInitializer(this, ViewModelStoreProducer(24, this), 24))
    val sharedViewModel: SharedWelbenorViewModel
        get() = viewModel.value as SharedWelbenorViewModel
    /**
     * Must equal the idx of the location being edited; it stays 0 when no arguments are set.
     */
    var profileId = 0
    /**
     * The focus listeners refill fields from this address and onBeforeReload compares the form
     * with it; while it is null nothing is refilled and every form counts as changed.
     */
    var address: WelbenorSettings.Location.Address? = null

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AddressFormBinding {
        val view = inflater.inflate(2131493115, container, false)
        // id of the view checked last, reported when it is missing
        var id = 2131296796
        // Each lookup first stores its id in id, so when a view is missing, return@run leaves the
        // block with id naming that view, and the exception after the block reports its resource
        // name.
        run {
            val editAddressLine1: EditText = ViewBindings.findChildViewById(view, id) ?: return@run
            id = 2131296797
            val editAddressLine2: EditText = ViewBindings.findChildViewById(view, id) ?: return@run
            id = 2131296798
            val editCity: EditText = ViewBindings.findChildViewById(view, id) ?: return@run
            id = 2131296802
            val editZipcode: EditText = ViewBindings.findChildViewById(view, id) ?: return@run
            id = 2131297018
            // These views are only checked for presence; none of them is kept in the binding.
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131297434
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297435
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297459
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297475
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297606
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297638
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@run
            id = 2131297995
            val spinnerCountry: MaterialSpinner = ViewBindings.findChildViewById(view, id) ?: return@run
            id = 2131297996
            val spinnerState: MaterialSpinner = ViewBindings.findChildViewById(view, id) ?: return@run
            id = 2131298180
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298181
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298182
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298183
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298184
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131298189
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298190
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298674
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            // The root view must be a ConstraintLayout or this cast throws.
            return AddressFormBinding(view as ConstraintLayout, editAddressLine1, editAddressLine2, editCity, editZipcode, spinnerCountry, spinnerState)
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        sharedViewModel.welbenorSettings.observeLiveData(this) { ViewActionLambda(this, 23)(it) }
    }

    override fun setupListeners() {
        val binding = this.viewBinding
        val arguments: BaseBundle? = this.arguments
        // profileId is read before any listener is attached, so saves made later target the right
        // location.
        if (arguments != null) {
            profileId = arguments.getInt("profileId", 0)
        }
        // Each field gets its own AddressFocusListener, and the number passed selects that field's
        // branch; 4 falls into the listener's last branch.
        val countryFocusListener = AddressFocusListener(binding, this, 0)
        binding.spinnerCountry.setOnFocusChangeListener(countryFocusListener)
        binding.spinnerCountry.onItemSelectedListener = l1_2(this, 16, binding)
        val line1FocusListener = AddressFocusListener(binding, this, 1)
        binding.editAddressLine1.onFocusChangeListener = line1FocusListener
        val cityFocusListener = AddressFocusListener(binding, this, 2)
        binding.editCity.onFocusChangeListener = cityFocusListener
        val stateFocusListener = AddressFocusListener(binding, this, 3)
        binding.spinnerState.setOnFocusChangeListener(stateFocusListener)
        val zipFocusListener = AddressFocusListener(binding, this, 4)
        binding.editZipcode.onFocusChangeListener = zipFocusListener
        binding.editZipcode.setOnEditorActionListener(EditorActionListener(binding, 1))
        binding.editZipcode.addTextChangedListener(TextChangeWatcher(this, 5))
    }

    /**
     * Returns the states of the first country whose countrycode equals selectedItem; an unknown
     * code or a country with null states gives fallbackStates instead.
     */
    fun getStatesForCountry(selectedItem: String): List<String> {
        val countries = sharedViewModel.countries
        var country: WelbenorCountry? = null
        for (item in countries) {
            if (item.countrycode == selectedItem) {
                country = item
                break
            }
        }
        if (country != null) {
            val states = country.states
            if (states != null) {
                return states
            }
        }
        return sharedViewModel.fallbackStates
    }

    override fun onBeforeReload() {
        val binding = this.viewBinding
        val stateSpinner = binding.spinnerState
        val editCity = binding.editCity
        val editAddressLine2 = binding.editAddressLine2
        val editAddressLine1 = binding.editAddressLine1
        val editZipcode = binding.editZipcode
        // With no state selected the whole save is skipped, but the fields below still lose focus.
        if (stateSpinner.selectedItem != null && stateSpinner.selectedItem.toString() != "null") {
            // Save only when the form differs from the stored address
            val unchanged = address?.country == binding.spinnerCountry.selectedItem.toString() &&
                address?.line1 == editAddressLine1.text.toString() &&
                address?.line2 == editAddressLine2.text.toString() &&
                address?.city == editCity.text.toString() &&
                address?.state == stateSpinner.selectedItem.toString() &&
                address?.zip == editZipcode.text.toString()
            // When address is null every comparison is null against a String and therefore false,
            // so a form with a selected state is treated as changed and saved.
            if (!unchanged) {
                val countrySpinner = binding.spinnerCountry
                // An invalid zip skips the save without a message; the zip error comes from
                // validateZip instead.
                if (sharedViewModel.isValidZip(editZipcode.text.toString(), countrySpinner.selectedItem.toString())) {
                    val model = this.sharedViewModel
                    val profileId = this.profileId
                    val country = countrySpinner.selectedItem.toString()
                    val line1 = editAddressLine1.text.toString()
                    val line2 = editAddressLine2.text.toString()
                    val city = editCity.text.toString()
                    val state = stateSpinner.selectedItem.toString()
                    val zip = editZipcode.text.toString()
                    val newAddress = WelbenorSettings.Location.Address(line1, line2, city, state, zip, country)
                    val value: UiWelbenorSettings? = model.welbenorSettings.value
                    // If the settings have not loaded yet there is no location list to change, so
                    // nothing is sent.
                    if (value != null) {
                        // Replace the address of the edited location, keep the others
                        val locations = ArrayList<WelbenorSettings.Location>()
                        for (location in value.locations) {
                            // Only the location whose idx equals profileId gets the new address;
                            // all other fields of that location are copied over. If no idx
                            // matches, the list is sent back unchanged.
                            if (location.idx == profileId) {
                                locations.add(
                                    WelbenorSettings.Location(
                                        location.idx, location.name, location.firstName, location.lastName,
                                        location.phone, newAddress, location.devices, location.enabled
                                    )
                                )
                                continue
                            }
                            locations.add(location)
                        }
                        // The pin is carried over from the current settings, so the request always
                        // contains the full settings, not just the address.
                        val settings = WelbenorSettings(value.pin, locations)
                        // The request runs on the io scheduler and its results are delivered on
                        // the main thread, where the two handlers below receive the result and the
                        // error.
                        val request = model.openApi.setWelbenorSettings(settings).flatMap { (WelbenorRxMapper(8).apply(it) as Flowable<UiWelbenorSettings>).toObservable() }
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        val observer = request.subscribe(WelbenorStepHandler(model, 7), WelbenorStepHandler(model, 9))
                        // Adding the subscription to the model's disposables lets it be disposed
                        // together with the model's other subscriptions.
                        model.disposables.add(observer)
                    }
                }
            }
        }
        // If one of these fields has focus, it loses it here and its focus listener runs with
        // hasFocus false. An emptied field may then be refilled from address.
        editAddressLine1.clearFocus()
        editAddressLine2.clearFocus()
        editCity.clearFocus()
        stateSpinner.clearFocus()
        editZipcode.clearFocus()
    }

    companion object {
        @JvmStatic
        fun validateZip(fragment: AddressFormFragment, zip: String) {
            val binding = fragment.viewBinding
            val enabled = fragment.sharedViewModel.isValidZip(
                zip,
                binding.spinnerCountry.selectedItem.toString()
            )
            val zipCodeEditText = binding.editZipcode
            if (!enabled) {
                // The country code "CA" gets its own error string; every other country shares the
                // second one.
                if (binding.spinnerCountry.selectedItem.toString() == "CA") {
                    zipCodeEditText.error = fragment.getString(2131756982)
                } else {
                    zipCodeEditText.error = fragment.getString(2131756981)
                }
            } else {
                zipCodeEditText.error = null
            }
        }

        @JvmStatic
        fun getCountryCodes(fragment: AddressFormFragment): List<String> {
            val countries = fragment.sharedViewModel.countries
            // A null or empty country list gives fallbackCountryCodes; otherwise the codes are
            // returned in list order, duplicates included.
            return if (countries != null && countries.isNotEmpty()) {
                val countryCodes = mutableListOf<String>()
                for (item in countries) {
                    countryCodes.add(item.countrycode)
                }
                countryCodes
            } else {
                fragment.sharedViewModel.fallbackCountryCodes
            }
        }
    }
}
