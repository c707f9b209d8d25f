// Stand-in for the map model of Google Maps (com.google.android.gms:play-services-maps), which the
// registry does not serve. These are plain values: a position, and the options of the markers and
// circles the app puts on a map.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** A latitude clamped to [-90, 90] and a longitude wrapped into [-180, 180). */
class LatLng(latitude: Double, longitude: Double) {
    @JvmField val latitude = latitude.coerceIn(-90.0, 90.0)
    @JvmField val longitude =
        if (longitude >= -180.0 && longitude < 180.0) longitude else ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?) = other is LatLng && other.latitude == latitude && other.longitude == longitude
    override fun hashCode() = latitude.hashCode() * 31 + longitude.hashCode()
    override fun toString() = "lat/lng: ($latitude,$longitude)"
}

class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic fun fromBitmap(image: Bitmap) = BitmapDescriptor(image, 0)
    @JvmStatic fun fromResource(resourceId: Int) = BitmapDescriptor(null, resourceId)
}

class MarkerOptions {
    var position: LatLng? = null; private set
    var title: String? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var isVisible = true; private set
    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
    fun visible(visible: Boolean) = apply { isVisible = visible }
}

class CircleOptions {
    var center: LatLng? = null; private set
    var radius = 0.0; private set
    var fillColor = 0; private set
    var strokeColor = 0xFF000000.toInt(); private set
    var strokeWidth = 10f; private set
    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
}

/** A marker on a map; removing it takes it off its map's list. */
class Marker internal constructor(private val owner: MutableList<Marker>, options: MarkerOptions) {
    var position: LatLng? = options.position
    var isVisible = options.isVisible
    fun remove() { owner.remove(this) }
}

class Circle internal constructor(private val owner: MutableList<Circle>, options: CircleOptions) {
    var center: LatLng? = options.center
    var radius = options.radius
    fun remove() { owner.remove(this) }
}
