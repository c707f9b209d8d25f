/*
 * Serves as an Rx mapper and consumer for a geofencing settings view model, with the constructor's
 * type code choosing how accept treats each result. apply swaps an incoming Single for the view
 * model's client-list result, and accept either publishes a GeoClient into view model state or
 * logs a Throwable.
 */
package app.geofence

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function as Mapper
import io.reactivex.rxjava3.core.Single
import com.drarano.uaprepository.getGeofencingClientList
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.model.GeoClient
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel

class GeofencingCallbacks(private val viewModel: GeofencingSettingViewModel, private val type: Int) :
    Consumer<Any>, Mapper<Any, Any> {
    override fun apply(result: Any): Any {
        // The cast throws ClassCastException for anything but a Single; the value is not used
        // otherwise.
        result as Single<*>
        // The input is dropped, and the result is whatever getGeofencingClientList returns.
        return viewModel.openApi.getGeofencingClientList()
    }

    override fun accept(result: Any) {
        when (type) {
            4 -> {
                viewModel.geoClientState.value = result as GeoClient
            }
            6 -> {
                result as GeoClient
                // Flag a change whenever the number of associated devices differs from the last client
                val previousSize = viewModel.geoClientState.value?.list?.size
                // Example: 3 devices before and 4 now raises the flag. A first client after a null
                // state also differs unless its list is null. The flag is only ever set to true
                // here, never cleared.
                if (previousSize != result.list?.size) {
                    viewModel.listSizeChangedState.value = true
                }
                viewModel.geoClientState.value = result
                viewModel.associationState.value =
                    result.list?.any { it.uc_id == viewModel.openApi.getUcid() }
            }
            else -> {
                // Any type code other than 4 or 6 expects a Throwable, and any other result fails
                // this cast.
                result as Throwable
                Log.d(viewModel.tag, result.toString())
            }
        }

    }

}
