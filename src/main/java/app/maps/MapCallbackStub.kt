/*
 * Receives two kinds of map callback over binder, and the constructor used fixes the interface
 * descriptor, the stored target and the type tag that onTransact branches on. Type 0 handles a
 * map-ready call: it turns the incoming strong binder into a map delegate, wraps it with l1_2 and
 * passes the result to the ready callback. Type 1 handles a map click: it reads an optional
 * LatLng, writes the coordinates into the owning geofencing fragment's view model and has the
 * fragment redraw its geofence and location. Both paths reject a parcel with unread bytes before
 * acting and write a no-exception reply afterwards.
 */
package app.maps

import android.os.BadParcelableException
import android.os.Parcel
import app.binder.BinderStub
import app.geofence.GeofencingSettingFragment
import app.geofence.MultiCallback
import app.mapdelegate.GoogleMapDelegateProxy
import app.parcel.ParcelUtils
import com.google.android.gms.internal.measurement.l1_2
import com.google.android.gms.maps.model.LatLng

class MapCallbackStub : BinderStub {
    val target: Any
    /**
     * Selects the onTransact branch: 0 for map-ready and 1 for map-click, the only values the
     * constructors assign.
     */
    val type: Int

    constructor(mapReadyCallback: MapReadyCallback) : super(
        "com.google.android.gms.maps.internal.IOnMapReadyCallback",
        4
    ) {
        this.target = mapReadyCallback
        this.type = 0
    }

    constructor(mapClickCallback: MultiCallback) : super(
        "com.google.android.gms.maps.internal.IOnMapClickListener",
        4
    ) {
        this.target = mapClickCallback
        this.type = 1
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean {
        val handled = false
        when (type) {
            0 -> when (code) {
                1 -> {
                    var mapDelegate: GoogleMapDelegateProxy? = null
                    val binder = data.readStrongBinder()
                    // A null binder leaves mapDelegate null, and that null is still handed to
                    // l1_2.
                    if (binder != null) {
                        val localInterface = binder.queryLocalInterface(
                            "com.google.android.gms.maps.internal.IGoogleMapDelegate"
                        )
                        // queryLocalInterface gives back a local object only when caller and
                        // callee share a process; otherwise a proxy is built to forward calls
                        // across the binder.
                        mapDelegate = if (localInterface is GoogleMapDelegateProxy) {
                            localInterface
                        } else {
                            GoogleMapDelegateProxy(
                                binder,
                                "com.google.android.gms.maps.internal.IGoogleMapDelegate",
                                4
                            )
                        }
                    }
                    // Loads ParcelUtils before the remaining data is checked
                    ParcelUtils.initState
                    val dataAvail = data.dataAvail()
                    // Leftover bytes mean the caller wrote a layout other than the one read here,
                    // so the call fails before the callback runs.
                    if (dataAvail > 0) {
                        throw BadParcelableException(
                            "Parcel data not fully consumed, unread size: " + dataAvail
                        )
                    }
                    val googleMap = l1_2(mapDelegate)
                    (target as MapReadyCallback).onMapReady(googleMap)
                    reply.writeNoException()
                }

                else -> return false
            }
            else -> if (code != 1) {
                // For type 1 only code 1 is handled. As with type 0, any other code returns false,
                // reporting the transaction as not handled.
                return handled
            } else {
                val creator = LatLng.CREATOR
                // Loads ParcelUtils before the remaining data is checked
                ParcelUtils.initState
                // A leading int flags presence: non-zero means a LatLng follows, and zero yields
                // null.
                val latLng = if (data.readInt() != 0) creator.createFromParcel(data) else null
                val dataAvail = data.dataAvail()
                if (dataAvail > 0) {
                    throw BadParcelableException(
                        "Parcel data not fully consumed, unread size: " + dataAvail
                    )
                }
                val fragment = (target as MultiCallback).owner as GeofencingSettingFragment
                val clicked = latLng!!
                // Any earlier circle is removed before the new coordinates are stored and the
                // fragment refreshes its views.
                fragment.geofenceCircle?.remove()
                fragment.viewModel.latitude.value = clicked.latitude
                fragment.viewModel.longitude.value = clicked.longitude
                fragment.isLocationSelected = true
                fragment.refreshGeofence()
                fragment.refreshLocation()
                reply.writeNoException()
            }
        }
        // This is reached only after a handled branch, and true reports the transaction as
        // consumed.
        return true
    }
}
