package app.automation2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.drarano.uaprepository.geofencingClientList
import com.drarano.uaprepository.geofencingInfo
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSceneSchedule
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.google.android.gms.maps.model.LatLng
import app.geofence.GeofenceRadius
import app.ui.callbacks.DispatchingCallback

/**
 * ViewModelAction function mode 2 (geofence radius in meters), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun ViewModelAction.applyLibraryParts(t: Any): Any {
        return when (mode) {
            2 -> {
                // Missing coordinates become 0.0; a size of 0 or above the number of radii throws
                // when indexing.
                val geofenceInfo = t as AccountInfo.GeofencingInfo
                // Sizes are 1-based; without a size the second radius is used.
                viewModel.reminder = MyReminder(
                    latLng = LatLng(geofenceInfo.lat ?: 0.0, geofenceInfo.lng ?: 0.0),
                    radius = GeofenceRadius.values()[(geofenceInfo.size?.minus(1)) ?: 1].meters
                        .toDouble(),
                    message = viewModel.repository.getUcid()
                )
                // A null active flag counts as inactive.
                geofenceInfo.active == true
            }
            else -> t
        }
}
