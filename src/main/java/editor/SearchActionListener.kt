package editor

import android.location.Geocoder
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.binding.GeofenceSettingsBinding
import app.geofence.AddressCallback
import app.geofence.GeofencingSettingFragment
import java.util.Locale

/**
 * The geofence settings search box's keyboard action (kind 1): the search key looks the typed
 * place up and the keyboard goes; a found address moves the map there and fills the box
 * (AddressCallback), a failed one closes the search. Other keys are left to the framework.
 */
class SearchActionListener(
    private val fragment: GeofencingSettingFragment,
    private val kind: Int,
    private val binding: GeofenceSettingsBinding
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        val query = binding.nameInput.text.toString()
        fragment.geocodeAddress(Geocoder(fragment.requireContext(), Locale.getDefault()), query, AddressCallback(fragment, binding))
        fragment.hideKeyboard()
        return true
    }
}
