package app.geofence

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import base.PermissionResultListener
import com.drarano.unify.ui.activity.MainActivity

/**
 * The geofencing page's location permission answer: a grant runs the location settings check, a
 * refusal explains that geofencing needs the permission and offers the app's settings page
 * (LocationSettingsRequest's other code), as the settings screen does when Play services reports
 * missing location permission.
 */
class LocationPermissionCallback(
    private val fragment: GeofencingFragment,
    private val onGranted: () -> Unit
) : PermissionResultListener {

    override fun onPermissionGranted() = onGranted()

    override fun onPermissionDenied(requestCode: Int) {
        // 2131757175: pop_btn_setting, 2131757157: pop_btn_cancel
        (fragment.dialogController as MainActivity).showDialog(DialogCondition(fragment.getString(2131757405), fragment.getString(2131755350),
            Button2(LocationSettingsRequest(fragment, 1), fragment.getString(2131757175)),
            NeutralButton(fragment.getString(2131757157))))
    }
}
