package app.geofence

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.google.android.gms.location.LocationRequest

class LocationSettingsRequest(
    private val fragment: GeofencingFragment,
    private val code: Int
) : Function0<Unit> {

    // Code 0 checks the location settings; any other code opens the app's details page.
    override fun invoke() {
        when (code) {
            0 -> {
                // Nothing happens when T() returns null.
                val activity = fragment.T() ?: return
                val request = LocationRequest(
                    102,
                    3600000L,
                    600000L,
                    false,
                    Long.MAX_VALUE,
                    Int.MAX_VALUE,
                    0.0f,
                    0L,
                    true
                )
                request.s = 100

                val requests = ArrayList<LocationRequest>()
                requests.add(request)

                val settingsClient: q7.f_2 =
                    S7.a_2(activity, activity, S7.d_2.a, q7.b_2.o, q7.e_2.c)
                // Wraps the single location request built above.
                val settingsRequest = S7.e_2(requests, true, true)
                val builder = K0.d_2.c()
                builder.u = m7.i_2(settingsRequest, 11)
                builder.t = 2426
                val task = settingsClient.c(0, builder.a())
                // Separate listener instances take the success and failure paths.
                task.e(LocationSettingsListener(fragment))
                task.c(LocationSettingsListener(fragment))
            }

            else -> {
                (Uri.fromParts(
                    "package",
                    fragment.G0().packageName,
                    null
                )).let {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        it
                    )
                    // The result comes back with request code 1, which onActivityResult does not
                    // handle.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    fragment.startActivityForResult(intent, 1, null)
                }
            }
        }

    }
}
