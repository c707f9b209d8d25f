package app.callbacks2

import android.location.Address
import android.location.Geocoder

/**
 * Receives the results of an asynchronous geocoder lookup and passes the first address, or null
 * when nothing was found, on to [callback].
 */
class GeocodeHandler(
    private val callback: (Address?) -> Unit,
    private val kind: Int,
) : Geocoder.GeocodeListener {
    /**
     * Every kind passes on the same value: the first address found, or null when the list is
     * empty.
     */
    override fun onGeocode(addresses: MutableList<Address>) {
        when (kind) {
            0 -> callback(addresses.firstOrNull())

            1 -> callback(addresses.firstOrNull())

            else -> callback(addresses.firstOrNull())
        }
    }
}
