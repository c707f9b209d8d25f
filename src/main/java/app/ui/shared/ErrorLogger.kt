package app.ui.shared

import android.util.Log
import com.drarano.uaprepository.model.MyReminder

/**
 * The failure handler of a geofence that could not be added: the reminder it was for is logged,
 * and the scene's geofence stays unregistered.
 */
class ErrorLogger private constructor() : (MyReminder) -> Unit {

    override fun invoke(reminder: MyReminder) {
        Log.e("Geofence", "geofence ${reminder.id} not added (radius ${reminder.radius})")
    }

    companion object {
        val instance = ErrorLogger()
    }
}
