/*
 * Shows a profile form beside a map: three text inputs whose names are written back into the
 * shared settings, and a MapView. onCreateView inflates the layout through inflateBinding,
 * forwards the MapView's lifecycle, initialises the maps library and asks for the map. The map
 * arrives in onMapReady, which sets the zoom range and the UI controls. setupListeners reads
 * profileId from the arguments and wires the input and row handlers; reload must run after it,
 * because reload saves edited names only for the location whose idx equals profileId.
 */
package app.callbacks2

import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import app.ui.base.BaseFragment
import app.binding.MapFormBinding
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.profile.WelbenorProfileSettingViewModel
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CircleOptions as GeofenceBounds
import com.google.android.gms.maps.model.Marker as GeofenceCircle
import com.google.android.gms.maps.model.Circle as GeofenceLimits
import app.automation2.WelbenorStepHandler
import java.io.IOException
import java.util.Locale
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.media.AppUtils

/**
 * Implements OnMapReadyCallback so that onCreateView can hand this fragment to getMapAsync; the
 * binding type comes from BaseFragment, whose viewBinding onCreateView assigns.
 */
class WelbenorProfileFragment : BaseFragment<MapFormBinding>(), OnMapReadyCallback {

    /**
     * Scoped to the activity, so fragments of the same activity share its settings, API and
     * disposables; profileViewModel below belongs to this fragment alone.
     */
    val sharedViewModel: SharedWelbenorViewModel by viewModels(ownerProducer = { requireActivity() })
    val profileViewModel: WelbenorProfileSettingViewModel by viewModels(ownerProducer = { this })

    /**
     * Assigned only in onMapReady; reading it before the map has arrived throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googleMap: GoogleMap
    /**
     * Taken from the binding in onCreateView; the lifecycle overrides use safe calls, so they do
     * nothing while it is null.
     */
    var mapView: com.google.android.gms.maps.MapView? = null
    var mapOverlay: GeofenceCircle? = null
    var mapController: GeofenceLimits? = null
    /**
     * Set from the "profileId" argument in setupListeners, 0 by default; reload rewrites only the
     * location whose idx matches it.
     */
    var profileId = 0
    /**
     * Compared in reload with the current text of input3, as savedFirstName and savedLastName are
     * with input1 and input2; any difference starts a save.
     */
    var savedName: String? = null
    var savedFirstName: String? = null
    var savedLastName: String? = null
    /**
     * A val, so circleOptions always returns this same instance for the life of the fragment.
     */
    val geofenceBounds = GeofenceBounds()
    /** The address circle's options, under the name the address search result (DispatchingLambda kind 4) fills them by. */
    val circleOptions get() = geofenceBounds
    // Zoom-Bereich der Karte (minzoom 16.5, maxzoom 20).
    val minZoom = 16.5f
    val maxZoom = 20f

    /**
     * An empty string returns at once without creating a Geocoder; otherwise any match, or null,
     * reaches ResultLambda(this, 0) through geocodeAddress.
     */
    fun searchAddress(address: String) {
        if (address.isEmpty()) return
        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        try {
            geocodeAddress(geocoder, address, ResultLambda(this, 0))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up at most one match. From API 33 the lookup goes through a listener; below that it blocks the calling thread, and any exception, an empty list or a
     * null list all reach the callback as null.
     */
    fun geocodeAddress(geocoder: Geocoder, locationName: String, callback: (Address?) -> Unit) {
        // The listener overload of getFromLocationName exists only from API 33; the return keeps
        // the blocking overload below from running as well.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(locationName, 1, GeocodeHandler(callback, 0))
            return
        }
        try {
            val fromLocationName = geocoder.getFromLocationName(locationName, 1)
            val address = fromLocationName?.firstOrNull()
            callback(address)
        } catch (e: Exception) {
            callback(null)
        }
    }

    /**
     * Saves only when at least one input differs from its saved value; super.reload runs in every
     * case, right after the request has been started rather than after its reply.
     */
    override fun reload() {
        val binding = viewBinding
        // Nur speichern, wenn sich Name, Vor- oder Nachname geändert haben
        if (savedName != binding.input3.text.toString() || savedFirstName != binding.input1.text.toString() || savedLastName != binding.input2.text.toString()) {
            val name: String? = binding.input3.text.toString()
            val firstName: String? = binding.input1.text.toString()
            val lastName: String? = binding.input2.text.toString()
            // Nothing is sent while the shared settings have no value yet.
            val value = sharedViewModel.welbenorSettings.value as UiWelbenorSettings?
            if (value != null) {
                // Rebuilds the whole list in its original order, copying other entries as they
                // are. Example: locations idx 0, 1, 2 with profileId 1 give entries 0 and 2
                // unchanged and entry 1 rebuilt with the new names, keeping its phone, address,
                // devices and enabled flag. If no idx matches, the list goes out unchanged; if
                // several match, each is rebuilt.
                val list: MutableList<WelbenorSettings.Location> = ArrayList<WelbenorSettings.Location>()
                for (uiLocation in value.locations) {
                    if (uiLocation.idx == profileId) {
                        list.add(
                            WelbenorSettings.Location(
                                uiLocation.idx,
                                name ?: uiLocation.name,
                                firstName ?: uiLocation.firstName,
                                lastName ?: uiLocation.lastName,
                                uiLocation.phone,
                                uiLocation.address,
                                uiLocation.devices,
                                uiLocation.enabled
                            )
                        )
                    } else {
                        list.add(uiLocation)
                    }
                }
                // The request keeps the existing pin; the reply is mapped back to
                // UiWelbenorSettings, the call runs on the io scheduler and the result is
                // delivered on the main thread.
                val completable = sharedViewModel.openApi.setWelbenorSettings(
                    WelbenorSettings(value.pin, list)
                )
                    .map { UiWelbenorSettings.fromWelbenorSettings(it) }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // The handler with 21 receives the mapped success value and the one with 22
                // receives the error.
                val observer = completable.subscribe(
                    WelbenorStepHandler(sharedViewModel, 21), WelbenorStepHandler(sharedViewModel, 22)
                )
                // The subscription is kept in the shared view model's disposables, not in this
                // fragment.
                sharedViewModel.disposables.add(observer)
            }
        }
        super.reload()
    }

    /**
     * Uses the same companion inflater as onCreateView, which never attaches the view to the
     * group.
     */
    override fun createViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?) =
        inflateBinding(layoutInflater, viewGroup)

    /**
     * Both observers use this fragment as owner; ResultLambda kinds 1 and 2 receive the loading
     * flag and the shared settings.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(profileViewModel.isLoading6, this, ResultLambda(this, 1))
        AppUtils.observeLiveData(sharedViewModel.welbenorSettings, this, ResultLambda(this, 2))
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates and stores the binding directly, without going through createViewBinding.
        viewBinding = inflateBinding(layoutInflater, viewGroup)
        mapView = viewBinding.mapView
        // The MapView gets onCreate with the saved state before getMapAsync; onResume is called
        // here before the fragment itself resumes, and again from the onResume override.
        mapView?.onCreate(savedInstanceState)
        mapView?.onResume()
        // A failed maps init is only printed; view creation goes on. The class lock stops two
        // threads from running the init at the same time.
        try {
            val applicationContext = requireActivity().applicationContext
            synchronized(MapsInitializer::class.java) {
                MapsInitializer.initialize(applicationContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val view = mapView
        // The map hands itself to onMapReady once it exists.
        view?.getMapAsync(this)
        return viewBinding.view
    }

    override fun setupListeners() {
        val binding = viewBinding
        val arguments = this.arguments
        if (arguments != null) {
            // Without an argument bundle profileId keeps its current value; a bundle without the
            // key gives 0.
            profileId = arguments.getInt("profileId", 0)
        }
        // Each input gets its own focus and editor-action listener, told apart by 0, 1 or 2;
        // input3 is the name, input1 the first name and input2 the last name.
        binding.input3.setOnFocusChangeListener(FocusFillListener(binding, this, 0))
        binding.input3.setOnEditorActionListener(ImeDoneListener(binding, 0))
        binding.input1.setOnFocusChangeListener(FocusFillListener(binding, this, 1))
        binding.input1.setOnEditorActionListener(ImeDoneListener(binding, 1))
        binding.input2.setOnFocusChangeListener(FocusFillListener(binding, this, 2))
        binding.input2.setOnEditorActionListener(ImeDoneListener(binding, 2))
        // The rows map to ResultLambda kinds out of row order: row3 to 4, row1 to 5 and row2 to 3,
        // each with 500 ms given to setDebouncedClick.
        AppUtils.setDebouncedClick(binding.row3, 500L, ResultLambda(this, 4))
        AppUtils.setDebouncedClick(binding.row1, 500L, ResultLambda(this, 5))
        AppUtils.setDebouncedClick(binding.row2, 500L, ResultLambda(this, 3))
    }

    /**
     * Sets the loading flag that ResultLambda kind 1 observes before configuring the map; with
     * every gesture turned off below, the camera moves only through code.
     */
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        profileViewModel.isLoading6.setValue(true)
        // Requires mapView, which onCreateView sets before getMapAsync; both lookups are used
        // without null checks.
        val watermark = (mapView!!.findViewById<View>("1".toInt()).parent as View).findViewById<View>(
            "2".toInt()
        )
        // Wasserzeichen ausblenden; die Ansicht mit ID "2" bekommt ein eigenes Bild und wandert nach unten rechts
        (mapView as View).findViewWithTag<View>("GoogleWatermark").visibility = View.GONE
        val layoutParams = watermark.layoutParams as RelativeLayout.LayoutParams
        (watermark as ImageView).setImageResource(2131230969)
        // Removes every rule by its verb index before adding new ones, so no earlier alignment on
        // that view stays in effect.
        for (i in layoutParams.rules.indices) {
            layoutParams.removeRule(i)
        }
        layoutParams.addRule(12, -1)
        layoutParams.addRule(11, -1)
        layoutParams.setMargins(0, 0, 10, 20)
        // Zoom-Grenzen und Gesten setzen
        // The minimum zoom is set before the maximum.
        googleMap.setMinZoomPreference(minZoom)
        // With 16.5 and 20, any camera zoom outside that range is held at the nearer limit.
        googleMap.setMaxZoomPreference(maxZoom)
        // Every built-in control is switched off here except the compass, which is enabled further
        // down.
        val uiSettings = googleMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false
        // Rotate, scroll, tilt and zoom gestures are all turned off.
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isScrollGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        uiSettings.setCompassEnabled(true)
        uiSettings.isZoomGesturesEnabled = false
    }

    /**
     * Each lifecycle override calls the fragment's own handler first and then forwards the same
     * event to mapView.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // The map writes its state into the fragment's bundle, which onCreateView later passes
        // back to mapView.onCreate.
        mapView?.onSaveInstanceState(bundle)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    companion object {
        @JvmStatic
        fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): MapFormBinding {
            val view = inflater.inflate(2131493130, group, false)
            // The cast throws ClassCastException when the inflated root is not a ConstraintLayout.
            val rootLayout = view as ConstraintLayout
            // Always holds the ID being looked up, so after a break it names the first missing
            // view.
            var id = 2131296799
            // Pflicht-Views der Reihe nach suchen; beim ersten fehlenden wird abgebrochen
            lookup@ do {
                val input1 = ViewBindings.findChildViewById<EditText>(view, 2131296799) ?: break@lookup
                id = 2131296800
                val input2 = ViewBindings.findChildViewById<EditText>(view, 2131296800) ?: break@lookup
                id = 2131296801
                val input3 = ViewBindings.findChildViewById<EditText>(view, 2131296801) ?: break@lookup
                id = 2131296992
                // Views found but not kept are still required: a missing one fails the whole
                // inflation.
                ViewBindings.findChildViewById<ImageView>(view, 2131296992) ?: break@lookup
                id = 2131296997
                ViewBindings.findChildViewById<ImageView>(view, 2131296997) ?: break@lookup
                id = 2131297002
                ViewBindings.findChildViewById<ImageView>(view, 2131297002) ?: break@lookup
                id = 2131297018
                ViewBindings.findChildViewById<ImageView>(view, 2131297018) ?: break@lookup
                id = 2131297433
                ViewBindings.findChildViewById<LinearLayout>(view, 2131297433) ?: break@lookup
                id = 2131297436
                val row1 = ViewBindings.findChildViewById<LinearLayout>(view, 2131297436) ?: break@lookup
                id = 2131297466
                val row2 = ViewBindings.findChildViewById<LinearLayout>(view, 2131297466) ?: break@lookup
                id = 2131297500
                ViewBindings.findChildViewById<LinearLayout>(view, 2131297500) ?: break@lookup
                id = 2131297530
                ViewBindings.findChildViewById<LinearLayout>(view, 2131297530) ?: break@lookup
                id = 2131297561
                val row3 = ViewBindings.findChildViewById<LinearLayout>(view, 2131297561) ?: break@lookup
                id = 2131297574
                ViewBindings.findChildViewById<LinearLayout>(view, 2131297574) ?: break@lookup
                id = 2131297649
                val mapView = ViewBindings.findChildViewById<MapView>(view, 2131297649) ?: break@lookup
                id = 2131297888
                ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) ?: break@lookup
                id = 2131298179
                ViewBindings.findChildViewById<TextView>(view, 2131298179) ?: break@lookup
                id = 2131298184
                ViewBindings.findChildViewById<View>(view, 2131298184) ?: break@lookup
                id = 2131298186
                ViewBindings.findChildViewById<TextView>(view, 2131298186) ?: break@lookup
                id = 2131298187
                ViewBindings.findChildViewById<TextView>(view, 2131298187) ?: break@lookup
                id = 2131298188
                ViewBindings.findChildViewById<TextView>(view, 2131298188) ?: break@lookup
                id = 2131298238
                val textView1 = ViewBindings.findChildViewById<TextView>(view, 2131298238) ?: break@lookup
                id = 2131298239
                ViewBindings.findChildViewById<TextView>(view, 2131298239) ?: break@lookup
                id = 2131298309
                ViewBindings.findChildViewById<TextView>(view, 2131298309) ?: break@lookup
                id = 2131298350
                val textView2 = ViewBindings.findChildViewById<TextView>(view, 2131298350) ?: break@lookup
                id = 2131298394
                ViewBindings.findChildViewById<TextView>(view, 2131298394) ?: break@lookup
                id = 2131298447
                ViewBindings.findChildViewById<TextView>(view, 2131298447) ?: break@lookup
                id = 2131298546
                val textView3 = ViewBindings.findChildViewById<TextView>(view, 2131298546) ?: break@lookup
                id = 2131298674
                ViewBindings.findChildViewById<TextView>(view, 2131298674) ?: break@lookup
                // Only the root and ten of the checked views go into the binding.
                return MapFormBinding(
                    rootLayout, input1, input2, input3,
                    row1, row2, row3, mapView, textView1,
                    textView2, textView3
                )
            } while (false)
            // Reached only after a break; getResourceName turns the numeric ID into its resource
            // name for the message.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}

// The profile form fields under the names the form handlers use: name, first name and last name
// are the third, first and second input (see setupListeners).
internal val MapFormBinding.editProfileName get() = input3
internal val MapFormBinding.editFirstName get() = input1
internal val MapFormBinding.editLastName get() = input2
