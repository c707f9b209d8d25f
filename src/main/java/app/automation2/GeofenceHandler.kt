/*
 * Two shared function objects chosen by kind: kind 0 returns whether a DeviceInfo.Unit's uid is
 * above zero, and any other kind logs the Exception under the "Geofencing" tag and returns Unit.
 */
package app.automation2

import android.util.Log
import com.drarano.uaprepository.model.DeviceInfo
import kotlin.jvm.internal.Lambda

class GeofenceHandler(arity: Int, val kind: Int) : Lambda<Any>(arity), Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        return when (kind) {
            0 -> (value as DeviceInfo.Unit).uid > 0
            else -> {
                Log.d("Geofencing", (value as Exception).toString())
                Unit
            }
        }
    }

    companion object {
        val unitFilter = GeofenceHandler(1, 0)
        val errorLogger = GeofenceHandler(1, 1)
    }
}
