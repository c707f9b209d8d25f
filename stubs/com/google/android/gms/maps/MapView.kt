// Stand-in for Google Maps' MapView and GoogleMap (com.google.android.gms:play-services-maps), which
// the registry does not serve. A map renderer is not rebuilt: the view draws nothing; it holds the
// map's own controls and hands out a GoogleMap, which keeps what is put on it.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(val target: LatLng?, val zoom: Float?)

object CameraUpdateFactory {
    @JvmStatic fun newLatLng(latLng: LatLng) = CameraUpdate(latLng, null)
    @JvmStatic fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
    @JvmStatic fun zoomTo(zoom: Float) = CameraUpdate(null, zoom)
}

class UiSettings internal constructor() {
    var isZoomControlsEnabled = false
    var isMyLocationButtonEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isRotateGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isMapToolbarEnabled = true
    var isIndoorLevelPickerEnabled = true
    private var compassEnabled = true

    fun isCompassEnabled() = compassEnabled

    fun setCompassEnabled(enabled: Boolean) { compassEnabled = enabled }
}

/** Nothing to load: the stand-in has no renderer. Answers 0, the real one's success code. */
object MapsInitializer {
    @JvmStatic fun initialize(context: Context): Int = 0
}

class GoogleMap internal constructor() {
    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    /** The listener a tap on the map goes to (a renderer would call it with the tapped point). */
    var mapClickListener: OnMapClickListener? = null
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    val uiSettings = UiSettings()
    var isMyLocationEnabled = false
    var cameraTarget: LatLng? = null; private set
    var zoom = 2f; private set
    private var minZoom = 2f
    private var maxZoom = 21f

    fun addMarker(options: MarkerOptions) = Marker(markers, options).also { markers += it }

    fun addCircle(options: CircleOptions) = Circle(circles, options).also { circles += it }

    fun moveCamera(update: CameraUpdate) {
        update.target?.let { cameraTarget = it }
        update.zoom?.let { zoom = it.coerceIn(minZoom, maxZoom) }
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setMinZoomPreference(minZoom: Float) { this.minZoom = minZoom; zoom = zoom.coerceAtLeast(minZoom) }

    fun setMaxZoomPreference(maxZoom: Float) { this.maxZoom = maxZoom; zoom = zoom.coerceAtMost(maxZoom) }

    fun clear() { markers.clear(); circles.clear() }

    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClickListener = listener }
}

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    init {
        // The map's controls as a map view holds them: one layer with the views 1 and 2 (2 is the
        // my-location button), and the maker's watermark.
        addView(RelativeLayout(context).apply {
            addView(View(context).apply { id = 1 }, RelativeLayout.LayoutParams(0, 0))
            addView(ImageView(context).apply { id = 2 }, RelativeLayout.LayoutParams(0, 0))
        })
        addView(ImageView(context).apply { tag = "GoogleWatermark" })
    }

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}
    fun onSaveInstanceState(outState: Bundle) {}

    /** Hands out the map on the main thread once the view is attached. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }
}
