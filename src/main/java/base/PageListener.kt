package base

/** A settings page's confirm action (its back action) and a recheck of location services (as its geofence is switched). */
interface PageListener {
    fun onConfirm()
    fun refreshLocationState()
}
