/*
 * Receives the outcome of the location-settings check started by LocationSettingsRequest, which
 * registers one instance for success and another for failure. Success calls the view model's
 * settingsSource on the fragment. A failure that can be resolved starts the system resolution with
 * request code 777, which GeofencingFragment.onActivityResult matches to run settingsSource after
 * the user accepts. When a settings change is unavailable, airplane mode is checked to pick the
 * dialog.
 */
package app.geofence

import android.provider.Settings
import app.automation2.Button2
import app.automation2.DialogCondition
import com.drarano.unify.ui.activity.MainActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class LocationSettingsListener(
    private val fragment: GeofencingFragment
) : OnSuccessListener<Any?>, OnFailureListener {
    override fun onSuccess(t: Any?) {
        fragment.viewModel.settingsSource.invoke()
    }

    override fun onFailure(ex: Exception) {
        // Only ApiException carries a status code to branch on.
        if (ex is ApiException) {
            val status = ex.status
            when (status.statusCode) {
                CommonStatusCodes.RESOLUTION_REQUIRED -> {
                    val resolution = status.resolution
                    // The !! makes this throw if a RESOLUTION_REQUIRED status has no resolution.
                    fragment.startIntentSenderForResult(
                        resolution!!.intentSender,
                        777,
                        null, 0, 0, 0,
                        null
                    )
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    // The default of 0 treats a missing setting as airplane mode off; only the
                    // value 1 counts as on.
                    val airplaneMode = Settings.System.getInt(
                        fragment.requireContext().contentResolver,
                        Settings.System.AIRPLANE_MODE_ON, 0
                    ) == 1
                    if (airplaneMode) {
                        // Airplane mode gets its own dialog; every other failure, including
                        // exceptions that are not ApiException, gets the generic error dialog.
                        val dialogController = fragment.dialogController
                        // The cast on the next statement requires the host activity to be
                        // MainActivity.
                        val title = fragment.getString(2131757375)
                        val description = fragment.getString(2131757195)
                        val okText = fragment.getString(2131757010)
                        (dialogController as MainActivity).showDialog(
                            DialogCondition(
                                title = title,
                                message = description,
                                right = Button2(label = okText)
                            )
                        )
                    } else {
                        fragment.showErrorDialog()
                    }
                }
                else -> {
                    fragment.showErrorDialog()
                }
            }
        } else {
            fragment.showErrorDialog()
        }
    }

}
