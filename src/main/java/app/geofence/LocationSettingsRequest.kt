/*
 * A zero-argument action built with a fragment and a code, so it can be passed around and run
 * later. Invoking it with code 0 asks Google Play services whether the device's location settings
 * satisfy a high-accuracy request and reports the answer to LocationSettingsListener. Any other
 * code opens the system app-details page for this app.
 */
package app.geofence

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class LocationSettingsRequest(
    private val fragment: GeofencingFragment,
    private val code: Int
) : Function0<Unit> {

    // Code 0 checks the location settings; any other code opens the app's details page.
    override fun invoke() {
        when (code) {
            0 -> {
                // Nothing happens when there is no activity.
                val activity = fragment.activity ?: return
                // Hourly updates, at most every ten minutes, at high accuracy.
                val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 3600000L)
                    .setMinUpdateIntervalMillis(600000L).build()

                // The settings check accepts a list, here holding the single request.
                val requests = ArrayList<LocationRequest>()
                requests.add(request)

                val settingsClient = LocationServices.getSettingsClient(activity)
                // setAlwaysShow(true) asks for the settings dialog to be shown, and
                // setNeedBle(true) includes Bluetooth LE in the check.
                val settingsRequest = com.google.android.gms.location.LocationSettingsRequest.Builder()
                    .addAllLocationRequests(requests).setAlwaysShow(true).setNeedBle(true).build()
                val task = settingsClient.checkLocationSettings(settingsRequest)
                // Separate listener instances handle success and failure; both act on the same
                // fragment.
                task.addOnSuccessListener(LocationSettingsListener(fragment))
                task.addOnFailureListener(LocationSettingsListener(fragment))
            }

            else -> {
                (Uri.fromParts(
                    "package",
                    fragment.requireActivity().packageName,
                    null
                )).let {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        it
                    )
                    // NEW_TASK launches the settings screen in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Request code 1 is not handled by GeofencingFragment.onActivityResult, so
                    // returning from this screen triggers nothing.
                    fragment.startActivityForResult(intent, 1, null)
                }
            }
        }

    }
}
