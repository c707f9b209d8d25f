package app.geofence

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * A tap on the geofence settings map (kind 0) moves the geofence there: the old marker goes, the
 * tapped point becomes the centre, the change is marked for saving, and the address, marker and
 * circle are redrawn around it.
 */
class MapClickHandler(private val fragment: GeofencingSettingFragment, private val kind: Int) : GoogleMap.OnMapClickListener {
    override fun onMapClick(point: LatLng) {
        fragment.geofenceCircle?.remove()
        fragment.geofencingViewModel.latitude.value = point.latitude
        fragment.geofencingViewModel.longitude.value = point.longitude
        fragment.isRequestPending = true
        fragment.reverseGeocodeLocation()
        fragment.drawGeofenceCircle()
    }
}
