/*
 * Shows and edits an account's geofence on a map: its centre, radius level and on/off state.
 * Positions come from the shared activity view model into this fragment's view model in
 * onCreateView. Observers registered in setupListeners react when those values change. Map drawing
 * waits for onMapReady, which sets the GoogleMap and the first circle; until then updateMapMarker
 * and drawGeofenceCircle return early. Saving goes through toggleGeofence, which copies the view
 * model's active flag, radius level and position into the shared reminder data and submits it on
 * the io scheduler, with results delivered on the main thread. The fragment forwards its lifecycle
 * calls to the map view by hand.
 */
package app.geofence

import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.showView
import app.media.AppUtils.setViewVisible
import androidx.viewbinding.ViewBindings
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope

import app.ui.base.BaseFragment
import base.PageListener

import app.devicemanage.DispatchingLambda as SaveFinishedCallback

import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.readApiSite
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofenceMap
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.LatLng

import app.binding.GeofenceSettingsBinding

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.automation2.ViewPagerDialogCondition

import editor.SearchActionListener

import app.media.AppUtils.setOnCheckedChange as setOnActionListener
import app.media.AppUtils.setDebouncedClick as setOnDebouncedClickListener

import app.ui.callbacks.DispatchingCallback as ResultHandler

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import app.ralvalix.TextChangeWatcher as SearchTextWatcher


import ui.ViewAction

import app.device.util.DeviceUtils
import app.geofence.GeofencingCallbacks as ViewModelAction
import app.geofence.InvokeCallback as CallbackConsumer
import app.geofence.AddressCallback as LocationSearchHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.lifecycle.map

/** The map centre the screen follows: the account's stored geofence position. */
private val SharedSceneViewModel.latitude get() = geofencingInfo.map { it?.lat }
/**
 * Because this is a getter, each read builds a new mapped LiveData. onCreateView reads both
 * getters once and combines them.
 */
private val SharedSceneViewModel.longitude get() = geofencingInfo.map { it?.lng }

/**
 * Gets the map through OnMapReadyCallback, after onCreateView calls getMapAsync(this).
 */
class GeofencingSettingFragment : BaseFragment<GeofenceSettingsBinding>(), OnMapReadyCallback, PageListener {

    /**
     * Holds a Marker despite its name. It is always added with visible(false), and updateMapMarker
     * replaces it on each call.
     */
    var geofenceCircle: Marker? = null
    /**
     * Assigned only in onMapReady. updateMapMarker checks isInitialized before using it, and
     * drawGeofenceCircle's guard on geoFenceLimits implies it too, because geoFenceLimits is only
     * set after it.
     */
    lateinit var googleMap: GoogleMap
    /**
     * Each redraw removes this circle and adds a new one from circleOptions.
     */
    lateinit var geoFenceLimits: Circle
    /**
     * Initialized only in setupViews, and only when there is no reminder data.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Set in onCreateView from the binding. The lifecycle forwards use ?. so they do nothing while
     * it is null.
     */
    var mapView: GeofenceMap? = null
    var lastLocation: Location? = null
    /**
     * Read only by onConfirm. A save from there runs only when this is true and the geofence is
     * active.
     */
    var isRequestPending = false
    /**
     * The active state as loaded from the reminder data in setupViews. checkLocationAndSave
     * compares it with the view model's current flag to tell whether the switch changed.
     */
    var geofenceActive = false
    /**
     * True when the API site contains "mp-us", compared in lower case.
     */
    var isUsMarket = false
    var isLoaded = false

    /**
     * The view model is scoped to this fragment, while the shared one is scoped to the activity,
     * so reminderData is the same object other screens see.
     */
    val geofencingViewModel: GeofencingSettingViewModel by viewModel()
    val sharedViewModel: SharedSceneViewModel by activityViewModel()

    /**
     * One options object is reused. Each drawGeofenceCircle changes it and adds a new circle from
     * it. The circle from onMapReady gets only a centre of 0,0 and default styling.
     */
    val circleOptions = CircleOptions()
    val reminder = MyReminder(latLng = null, radius = null, message = null)

    /** The location check and save under the name the geofence handlers call it by. */
    fun checkLocationEnabled() = checkLocationAndSave()

    /**
     * If neither the gps nor the network provider is on, this shows the error popup. Without a
     * context the manager is null, both flags are null, and the popup shows as well. Otherwise it
     * saves only when something changed. For example, loaded off, switch on, nothing pending gives
     * !(false) = true, so it saves. Loaded on, switch on, nothing pending gives !(true && true) =
     * false, so it only refreshes the name and circle and runs the callback.
     */
    fun checkLocationAndSave() {
        val manager = context?.getSystemService("location") as LocationManager?
        val gpsEnabled = manager?.isProviderEnabled("gps")
        val networkEnabled = manager?.isProviderEnabled("network")
        if (gpsEnabled != true && networkEnabled != true) {
            showErrorPopup()
        } else {
            // This expects a stored size from 1 to the number of levels. A size of 3 selects
            // values()[2]. A missing size selects index 1.
            if (geofencingViewModel.geofenceActive.value == true) {
                // the stored size is 1-based
                geofencingViewModel.radiusLevel.value =
                    RadiusLevel.values()[sharedViewModel.reminderData.value?.size?.let { it - 1 } ?: 1]
            }
            toggleGeofence(
                !(geofenceActive == geofencingViewModel.geofenceActive.value &&
                        geofencingViewModel.geofenceRequestPending.value != true),
                SettingCallback(this, 5)
            )
        }
    }

    /**
     * Builds three parallel content lists and a list of button labels, each with two entries. It
     * passes them to ViewPagerDialogCondition in the order C, A, B, then the buttons. The host
     * must be a MainActivity, or the cast throws.
     */
    fun showGuide(callback: () -> Unit) {

        val geofencingGuideA = arrayListOf<Any?>(
            getString(2131757894),
            getString(2131756191),
        )
        val geofencingGuideB = arrayListOf<Any?>(2131231198, 2131231197)

        val geofencingGuideC = arrayListOf<Any?>(
            getString(2131757895),
            getString(2131756192)
        )
        val geofencingGuideButtons = arrayListOf<Any?>(
            getString(2131755486),
            getString(2131756220)
        )
        val host = requireActivity()
        val guideCtaTitle = getString(2131755486)

        // The lambda wraps callback, so the caller's action runs when the dialog's positive button
        // fires.
        val w = PositiveButton({ callback() }, guideCtaTitle)
        val scrollGuide = ViewPagerDialogCondition(
            geofencingGuideC,
            geofencingGuideA,
            geofencingGuideB,
            geofencingGuideButtons,
            w,
            true,
            false
        )
        (host as MainActivity).showDialog(scrollGuide)
    }

    /** Leaves the search box: the address, edit icon and map come back (after a search or its cancel). */
    fun setupViewStyle() = closeSearch()

    /**
     * Reverses the search layout: it hides the search field, alerts container, hint and manage
     * button, and shows the address text and edit icon again.
     */
    fun closeSearch() {
        with(viewBinding) {
            // fails when the fragment is no longer attached
            requireContext()
            hideKeyboard()
            this.geoFenceSearchLabel.hideView()
            this.geoFenceAddressText.showView()
            this.geoFenceEditIcon.showView()
            this.geoFenceAlertsContainer.hideView()
            this.searchHintText.hideView()
            this.manageButton.hideView()
        }
    }

    /**
     * The marker is never visible, so the visible effect is the camera moving to the view model's
     * position at zoom 14.5. A missing coordinate falls back to 0.0. showLocationName calls this
     * after every name update.
     */
    fun updateMapMarker() {

        if (!::googleMap.isInitialized) return
        if (geofenceCircle?.position != null) {
            geofenceCircle?.remove()
        }

        geofenceCircle = googleMap.addMarker(
            MarkerOptions().apply {
                position(LatLng(
                    geofencingViewModel.latitude.value ?: 0.0,
                    geofencingViewModel.longitude.value ?: 0.0
                ))
                title(geofencingViewModel.locationName.value)
                icon(DeviceUtils.createDefaultBitmapDescriptor())
                visible(false)
            }
        )
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    geofencingViewModel.latitude.value ?: 0.0,
                    geofencingViewModel.longitude.value ?: 0.0,
                ), 14.5f
            )
        )
    }

    /**
     * Forward-geocodes up to 5 matches but passes only the first on, or null when there is none.
     * On API 33 and up it uses the listener form, so the callback comes later. Older versions use
     * the blocking call on the caller's thread, and any exception there becomes a null result.
     */
    fun geocodeAddress(geocoder: Geocoder, locationName: String, callback: (Address?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(locationName, 5) { addresses ->
                callback.invoke(if (addresses.isEmpty()) null else addresses.first())
            }
        } else {
            try {
                val address =
                    @Suppress("DEPRECATION") geocoder.getFromLocationName(locationName, 5)

                callback.invoke(address?.firstOrNull())
            } catch (e: Exception) {
                callback.invoke(null)
            }
        }
    }

    /**
     * The map is stored before the permission check. Without ACCESS_FINE_LOCATION (0 is
     * PERMISSION_GRANTED) the method returns here. In that case geoFenceLimits stays
     * uninitialized, drawGeofenceCircle draws nothing, and geofenceLoaded is never set.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        // Check if location permission is already granted
        if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            return
        }
        // Move the location button to the bottom right
        val mapView: View = this.mapView!!
        val locationButton = mapView.findViewById<View>(Integer.parseInt("1")).parent as View
        val locationButtonChild = locationButton.findViewById<View>(Integer.parseInt("2"))
        val watermarkParent = this.mapView as View
        val watermark = watermarkParent.findViewWithTag<View>("GoogleWatermark")
        watermark.visibility = View.GONE

        val rlp = locationButtonChild.layoutParams as RelativeLayout.LayoutParams
        (locationButtonChild as ImageView).setImageResource(2131230969)
        // Removes every verb in the rules array by its index, so earlier alignments cannot
        // conflict with the bottom and right rules added next.
        rlp.rules.forEachIndexed { index, _ -> rlp.removeRule(index) }
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE) // Align to bottom-right
        // setMargins takes pixels: 10 on the right and 20 at the bottom.
        rlp.setMargins(0, 0, 10, 20)

        // enable the my-location layer
        googleMap.isMyLocationEnabled = true

        // Zoom works by gesture only. Tilt and rotate are off, so the map stays flat and north-up.
        with(googleMap.uiSettings) {
            this.isZoomControlsEnabled = false
            this.isZoomGesturesEnabled = true
            this.isMyLocationButtonEnabled = true
            this.isTiltGesturesEnabled = false
            this.isRotateGesturesEnabled = false
        }

        // register the map click listener
        val clickHandler = MapClickHandler(this, 0)
        googleMap.setOnMapClickListener(clickHandler)

        // A hidden placeholder at 0,0. updateMapMarker removes and replaces it once a position is
        // known.
        geofenceCircle = googleMap.addMarker(
            MarkerOptions().apply {
                position(LatLng(
                    0.0,
                    0.0
                ))
                title("")
                icon(DeviceUtils.createDefaultBitmapDescriptor())
                visible(false)
            }
        )
        val latLng = LatLng(0.0, 0.0)
        circleOptions.center(latLng)

        // The first circle uses only a centre at 0,0. drawGeofenceCircle replaces it with the
        // styled one.
        geoFenceLimits = googleMap.addCircle(circleOptions)

        // setupListeners observes this flag with SettingAction kind 4.
        geofencingViewModel.geofenceLoaded.value = true
    }

    fun drawGeofenceCircle() {

        // remove the previous circle
        // Nothing is drawn until onMapReady has initialized geoFenceLimits.
        if (!::geoFenceLimits.isInitialized) return
        geoFenceLimits.remove()

        circleOptions.center(LatLng(
            geofencingViewModel.latitude.value ?: 0.0,
            geofencingViewModel.longitude.value ?: 0.0
        ))
        // The stroke and fill share one colour. The stroke has alpha 100 and the fill alpha 20 out
        // of 255, so the fill is fainter than the ring.
        circleOptions.strokeColor(Color.argb(
            100,
            0, 176, 208
        ))
        circleOptions.strokeWidth(8f)

        circleOptions.fillColor(Color.argb(
            20,
            0, 176, 208
        ))
        // CircleOptions.radius is in metres. With no level set, the circle is 250.0 m.
        circleOptions.radius(
            (geofencingViewModel.radiusLevel.value?.radius ?: 250).toDouble())

        geoFenceLimits = googleMap.addCircle(circleOptions)
    }

    /**
     * Starts from the stored name, or else from the coordinates. For example, 52.5, 13.4 formats
     * as "52.500000, 13.400000", and the default locale may change the decimal separator. It then
     * reverse-geocodes the position into "street number, locality". A missing thoroughfare or
     * locality becomes an empty string, and no address gives an empty name.
     */
    fun reverseGeocodeLocation() {

        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        val lat = geofencingViewModel.latitude.value ?: 0.0
        val lng = geofencingViewModel.longitude.value ?: 0.0

        var address: Address? = null
        var locationNameLocal = ""

        if (geofencingViewModel.locationName.value != null) {
            locationNameLocal = geofencingViewModel.locationName.value ?: ""
        } else {
            locationNameLocal = String.format("%.6f, %.6f", lat, lng)
        }

        try {

            // This lambda overwrites the captured locationNameLocal, which is the value later
            // passed to showLocationName.
            val c = { addresses: Address? ->

                address = addresses
                locationNameLocal = if (addresses != null) {
                    val street = addresses.thoroughfare ?: ""
                    val number = addresses.featureName
                    val featurename = addresses.locality ?: ""
                    "$street $number, $featurename"
                } else {
                    ""
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocation(lat, lng, 1) { addresses ->
                    c.invoke(if (addresses.isEmpty()) null else addresses.first())
                    view?.post { showLocationName(locationNameLocal) }
                }
            } else {
                try {
                    @Suppress("DEPRECATION") val addresses = geocoder.getFromLocation(lat, lng, 1)
                    c.invoke(addresses?.firstOrNull())
                } catch (e: Exception) {
                    // a "grpc failed" error keeps the current name
                    if (e.message != "grpc failed") c.invoke(null)
                }
            }
        } catch (ex: IOException) {
            // a "grpc failed" error keeps the current name
            if (ex.message != "grpc failed") {
                throw ex
            }
        }

        showLocationName(locationNameLocal)
    }

    /**
     * Writing locationName triggers the SettingAction kind 2 observer from setupListeners. The
     * search field then shows the same text, and the marker and camera follow the current
     * position.
     */
    private fun showLocationName(name: String) {
        geofencingViewModel.locationName.value = name
        with(viewBinding) {
            this.geoFenceSearchLabel.setText(name)
            updateMapMarker()
        }
    }

    /**
     * One flag drives the switch and the visibility of the size, delete, location and manage
     * views.
     */
    fun setActiveUi(isActive: Boolean) {
        with(viewBinding) {

            this.btnToggle.isChecked = isActive
            this.geoFenceSizeContainer.setViewVisible(isActive)
            this.geoFenceDeleteButton.setViewVisible(isActive)
            this.locationContainer.setViewVisible(isActive)
            this.manageLayout.setViewVisible(isActive)
        }
    }

    /**
     * true saves the settings, and `a` runs only after the request succeeds. false saves nothing:
     * it refreshes the name and circle and calls `a` at once. With no reminder data, the pending
     * flag is already set and the method returns without saving or calling `a`.
     */
    fun toggleGeofence(isActive: Boolean, a: () -> Unit) {
        if (isActive) {
            geofencingViewModel.geofenceRequestPending.value = true
            val model = geofencingViewModel
            val geofencingInfo =
                sharedViewModel.reminderData.value ?: return
            // This writes into the reminder object held by the shared view model, so other readers
            // of reminderData see the new values before the save finishes.
            geofencingInfo.active =
                geofencingViewModel.geofenceActive.value ?: false
            // Sizes are stored 1-based, matching the read in checkLocationAndSave. For example,
            // LARGE is stored as 3 and read back as values()[2]. A missing level is saved as
            // MEDIUM, 2.
            geofencingInfo.size =
                when (geofencingViewModel.radiusLevel.value ?: RadiusLevel.MEDIUM) {
                    RadiusLevel.SMALL -> {
                        1
                    }

                    RadiusLevel.MEDIUM -> {
                        2
                    }

                    RadiusLevel.LARGE -> {
                        3
                    }
                }
            // When the view model has no position, the stored coordinate is kept.
            geofencingInfo.lat =
                geofencingViewModel.latitude.value ?: geofencingInfo.lat
            geofencingInfo.lng =
                geofencingViewModel.longitude.value ?: geofencingInfo.lng

            // save the updated geofencing settings to the account
            val onFinish = SaveFinishedCallback(this, 14, a)
            // Account info is fetched first. Each result, together with geofencingInfo, goes to
            // ResultHandler, whose result is cast to Flowable. Work runs on the io scheduler, and
            // results arrive on the main thread.
            val request = model.openApi.getAccountInfo().toFlowable().flatMap { ResultHandler(model, 8, geofencingInfo).apply(it) as Flowable<*> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Success runs onFinish, which is built from this fragment and `a`. Errors go to
            // ViewModelAction.
            val observer = request.subscribe(CallbackConsumer(0) { onFinish() }, ViewModelAction(model, 8))
            // The subscription is kept in the view model's disposables.
            model.disposables.add(observer)
        } else {
            reverseGeocodeLocation()
            drawGeofenceCircle()
            a.invoke()
        }
    }

    /**
     * Play services refuses a geofence (status 1000) when location access is off: the same popup
     * checkLocationAndSave shows when no location provider is enabled.
     */
    fun onGeofenceUnavailable() = showErrorPopup()

    /**
     * A single-button dialog. The host must be a MainActivity.
     */
    fun showErrorPopup() {

        val host = requireActivity()
        val title = getString(2131756930)
        val message = getString(2131756931)
        val buttonText = getString(2131757169)

        (host as MainActivity).showDialog(
            DialogCondition(title, message, Button2(label = buttonText))
        )
    }

    /**
     * When the geofence is on and the alert list is null or empty, this shows a dialog and returns
     * without saving. Otherwise it saves only if isRequestPending is true and the geofence is
     * active. In any other case, such as the geofence being off, toggleGeofence(false) refreshes
     * the view and runs SettingCallback at once.
     */
    override fun onConfirm() {
        if (geofencingViewModel.geofenceActive.value == true) {
            // Show a popup when no geofencing alerts are available
            val nearbyAlerts = geofencingViewModel.availableAlerts.value
            if (nearbyAlerts?.list.isNullOrEmpty()) {
                val host = requireActivity()
                val title = getString(2131756913)
                val message = getString(2131756912)
                val buttonText = getString(2131757169)
                (host as MainActivity).showDialog(
                    DialogCondition(title, message, Button2(label = buttonText))
                )
                return
            }
        }

        toggleGeofence(
            isRequestPending && geofencingViewModel.geofenceActive.value == true,
            SettingCallback(this, 0)
        )
    }

    /** The page's back action confirms it: a pending change is saved, then the scene page shows. */
    override fun reload() = onConfirm()

    /**
     * Delegates to the companion's inflateBinding so the binding is built in one place.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): GeofenceSettingsBinding {
        return inflateBinding(inflater, container)
    }

    override fun setupListeners() {
        // SettingAction kinds 1 to 5 react to radius, name, active state, map loaded and alerts.
        // setupViews uses kinds 6 to 10 for clicks.
        geofencingViewModel.radiusLevel.observeLiveData(this, SettingAction(this, 1))
        geofencingViewModel.locationName.observeLiveData(this, SettingAction(this, 2))
        // The switch first rechecks the location state, so that switching the geofence on checks
        // location and saves (kind 3).
        geofencingViewModel.geofenceActive.observeLiveData(this) { refreshLocationState() }
        geofencingViewModel.geofenceActive.observeLiveData(this, SettingAction(this, 3))
        geofencingViewModel.geofenceLoaded.observeLiveData(this, SettingAction(this, 4))
        geofencingViewModel.availableAlerts.observeLiveData(this, SettingAction(this, 5))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding exists after super.onCreateView, so viewBinding.map can be read next.
        val root = super.onCreateView(inflater, container, savedInstanceState)

        val map = viewBinding.map
        mapView = map

        // The map view gets its lifecycle from this fragment. onCreate uses the saved bundle, and
        // onMapReady arrives later through getMapAsync.
        map?.onCreate(savedInstanceState)
        mapView?.onResume()
        // request the map asynchronously
        mapView?.getMapAsync(this)

        viewLifecycleOwner.lifecycleScope.launch {
            // combine emits only after both latitude and longitude have emitted once. A null
            // stored coordinate becomes 0.0. Collection runs on the view lifecycle scope, so it
            // stops when the view is destroyed.
            sharedViewModel.latitude.asFlow().combine(sharedViewModel.longitude.asFlow()) { lat, lng ->
                (lat ?: 0.0) to (lng ?: 0.0)
            }.collect { (lat, lng) ->
                geofencingViewModel.latitude.value = lat
                geofencingViewModel.longitude.value = lng
            }
        }

        return root
    }

    override fun setupViews() {

        // The site string is compared in lower case with Locale.ROOT, so the device locale does
        // not affect the match.
        isUsMarket = geofencingViewModel.openApi.readApiSite().lowercase(Locale.ROOT).contains("mp-us")

        with(viewBinding) {

            // With stored reminder data, the screen takes its active state and position from it.
            // The next block handles the opposite case.
            if (sharedViewModel.reminderData.value != null) {

                val geofencingInfo = sharedViewModel.reminderData.value

                val lat = geofencingInfo?.lat ?: 0.0
                val lng = geofencingInfo?.lng ?: 0.0

                geofenceActive = geofencingInfo?.active ?: false
                val isGeofenceActive = geofencingInfo?.active ?: false
                setActiveUi(isGeofenceActive)

                val location = LatLng(lat, lng)

                with(geofencingViewModel) {
                    latitude.value = location.latitude
                    longitude.value = location.longitude
                }
            }

            if (sharedViewModel.reminderData.value == null) {
                setActiveUi(false)
                // Initialize the FusedLocationProviderClient
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())

                // The last known location is used only when fine location is granted (0 is
                // PERMISSION_GRANTED). Otherwise the position stays unset until the shared view
                // model supplies one.
                if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {

                    // request the last known location
                    val client = fusedLocationClient
                    // The success result can be null. Then both coordinates become null, and later
                    // readers fall back to 0.0.
                    client.lastLocation.addOnSuccessListener { locations: Location? ->
                        geofencingViewModel.latitude.value = locations?.latitude
                        geofencingViewModel.longitude.value = locations?.longitude
                    }
                }
            }

            btnToggle.setOnActionListener(SettingAction(this@GeofencingSettingFragment, 6))
            // Each click handler here is debounced by 500 ms.
            geoFenceDeleteButton.setOnDebouncedClickListener(500L, SettingAction(this@GeofencingSettingFragment, 7))
            geoFenceSizeButton.setOnDebouncedClickListener(500L, SettingAction(this@GeofencingSettingFragment, 8))
            // This handler receives both the binding and the fragment.
            geoFenceSensitivityContainer.setOnDebouncedClickListener(
                500L,
                LocationSearchHandler(this, this@GeofencingSettingFragment)
            )
            geoFenceAlertsContainer.setOnDebouncedClickListener(500L, ViewAction(this, 25))
            manageButton.setOnDebouncedClickListener(500L, SettingAction(this@GeofencingSettingFragment, 9))
            locationContainer.setOnDebouncedClickListener(500L, SettingAction(this@GeofencingSettingFragment, 10))

            geoFenceAlertsTitle.text = getString(2131756193)

            // Set up search bar
            val textWatcher = SearchTextWatcher(this, 9)
            // The text watcher receives the binding (`this` inside with), not the fragment.
            geoFenceSearchLabel.addTextChangedListener(textWatcher)

            // Set the "Go" button on the keyboard
            geoFenceSearchLabel.setImeActionLabel("Go", EditorInfo.IME_ACTION_SEARCH)

            // Handle the keyboard action
            geoFenceSearchLabel.setOnEditorActionListener(
                SearchActionListener(this@GeofencingSettingFragment, 1, this)
            )
        }
    }

    /**
     * MapView needs its host to forward lifecycle events. These overrides pass on low memory,
     * destroy, pause and resume.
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

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * A null active flag counts as off.
     */
    override fun refreshLocationState() {
        geofencingViewModel.checkLocationState(geofencingViewModel.geofenceActive.value == true)
    }

    /**
     * The map state goes into the same bundle that onCreateView later passes to map.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    companion object {

        @JvmStatic
        fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): GeofenceSettingsBinding {
            // Passing attachToRoot false means the container supplies only layout parameters.
            val view = inflater.inflate(2131493032, container, false)
            // id of the view looked up last, reported when it is missing
            var id = 2131296498
            do {
                val btnToggle = ViewBindings.findChildViewById<View>(view, id) as Switch? ?: break
                id = 2131296810
                val searchInput = ViewBindings.findChildViewById<View>(view, id) as EditText? ?: break
                id = 2131296919
                if (ViewBindings.findChildViewById<View>(view, id) as TextView? == null) break
                id = 2131297018
                if (ViewBindings.findChildViewById<View>(view, id) as ImageView? == null) break
                id = 2131297087
                if (ViewBindings.findChildViewById<View>(view, id) as ImageView? == null) break
                id = 2131297210
                if (ViewBindings.findChildViewById<View>(view, id) as ImageView? == null) break
                id = 2131297264
                val alertsContainer = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: break
                id = 2131297268
                val editIcon = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: break
                id = 2131297279
                val deleteButton = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: break
                id = 2131297433
                val sensitivityContainer = ViewBindings.findChildViewById<View>(view, id) as ConstraintLayout? ?: break
                id = 2131297437
                val locationContainer = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: break
                id = 2131297450
                if (ViewBindings.findChildViewById<View>(view, id) as LinearLayout? == null) break
                id = 2131297505
                val sizeContainer = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: break
                id = 2131297506
                val sizeButton = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: break
                id = 2131297507
                if (ViewBindings.findChildViewById<View>(view, id) as LinearLayout? == null) break
                id = 2131297649
                val map = ViewBindings.findChildViewById<View>(view, id) as GeofenceMap? ?: break
                id = 2131297888
                if (ViewBindings.findChildViewById<View>(view, id) as RelativeLayout? == null) break
                id = 2131297983
                if (ViewBindings.findChildViewById<View>(view, id) as TextView? == null) break
                id = 2131298184
                if (ViewBindings.findChildViewById<View>(view, id) == null) break
                id = 2131298238
                val addressText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298252
                val manageLayout = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298291
                val manageButton = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298341
                val infoLabel = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298367
                val searchHint = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298411
                val descriptionLabel = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298412
                val alertsTitle = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: break
                id = 2131298674
                if (ViewBindings.findChildViewById<View>(view, id) as TextView? == null) break
                // The root must be a ConstraintLayout, or this cast throws.
                return GeofenceSettingsBinding(
                    view as ConstraintLayout, btnToggle, searchInput, alertsContainer, editIcon,
                    deleteButton, sensitivityContainer, locationContainer, sizeContainer, sizeButton,
                    map, addressText, manageLayout, manageButton, infoLabel, searchHint,
                    descriptionLabel, alertsTitle
                )
            } while (false)
            // getResourceName gives the package:type/entry name, so the message names the missing
            // view instead of a raw id.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
