package app.ui.shared

import android.util.Log

/**
 * The failure handler of a geofence that could not be added: Play services' failure is logged,
 * and the scene's geofence stays unregistered.
 */
class ErrorLogger private constructor() : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        Log.e("Geofence", "geofence not added", error)
    }

    companion object {
        val instance = ErrorLogger()
    }
}
