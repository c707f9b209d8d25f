/*
 * Runs the geofencing screen's follow-up actions, one per classCode, on the settings fragment and
 * its view models. Kind 0 saves, kinds 1 and 2 show toasts, and kind 5 fetches the client list.
 * That list result can lead to kind 4, which asks the user and whose yes-button runs kind 3.
 * LocationUiHandler creates kind 6, which opens the app's system settings page.
 */
package app.geofence

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.liveview2.MultiCallback
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.media.AppUtils.showToast
import com.drarano.uaprepository.getGeofencingClientList
import com.drarano.uaprepository.getUcid
import com.drarano.unify.ui.activity.MainActivity
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class GeofenceActions(val callback: GeofencingSettingFragment, val classCode: Int) : Function0<Unit> {
    override fun invoke() {
        when (classCode) {
            0 -> {
                // Both branches call removeGeofence first, and only an active and valid setup then
                // adds a geofence built from the current reminder. Failures from addGeofence go to
                // LocationUiHandler kind 0.
                if (callback.geofencingViewModel.isActive.value == true && callback.geofencingViewModel.isValid()) {
                    callback.sharedViewModel.removeGeofence(callback.requireContext())
                    callback.sharedViewModel.addGeofence(callback.requireContext(), callback.reminder.apply {
                        message = callback.geofencingViewModel.openApi.getUcid()
                        // Missing coordinates fall back to fixed values, so LatLng always gets
                        // numbers.
                        latLng = LatLng(callback.geofencingViewModel.latitude.value ?: 25.066174815001038, callback.geofencingViewModel.longitude.value ?: 121.58310681136865)
                        // With no size chosen the radius is 250, converted to Double.
                        radius = (callback.geofencingViewModel.geofenceSize.value?.radius ?: 250).toDouble()
                    }, UnitSupplier.INVOKE_0, LocationUiHandler(callback, 0))
                } else callback.sharedViewModel.removeGeofence(callback.requireContext())
                // The plain save runs only when no address request is pending, the active flag
                // matches geofenceActive and nothing was edited. For example, toggling active from
                // false to true fails the second test and shows the dialog.
                if (!callback.isRequestPending && callback.geofenceActive == callback.geofencingViewModel.isActive.value &&
                    callback.geofencingViewModel.isEdited.value != true) {
                    callback.geofencingViewModel.onSaved.invoke()
                } else {
                    // 2131757169: pop_btn_ok
                    (callback.dialogController as MainActivity).showDialog(DialogCondition(callback.getString(2131756460), callback.getString(2131756197),
                        Button2(label = callback.getString(2131757169))))
                    // onSaved runs right after the dialog is shown, not from its button, so both
                    // paths save.
                    callback.geofencingViewModel.onSaved.invoke()
                }
            }
            1 -> {
                callback.showToast(callback.getString(2131756931, *arrayOf<Any>()))
                callback.setupViewStyle()
            }
            2 -> {
                callback.showToast(callback.getString(2131758405))
            }
            3 -> {
                // The yes-button action of the kind 4 dialog.
                callback.geofencingViewModel.updateGeofence(null, callback.geofencingViewModel.openApi.getUcid(), true)
            }
            4 -> {
                // isLoaded is set by LocationUiHandler kind 6, so no prompt appears before the
                // active state has been loaded.
                if (callback.isLoaded) {
                    // 2131758655: yes, 2131757168: pop_btn_not_now
                    (callback.dialogController as MainActivity).showDialog(DialogCondition(callback.getString(2131757661), callback.getString(2131757660),
                        Button2(GeofenceActions(callback, 3), callback.getString(2131758655)), NeutralButton(callback.getString(2131757168))))
                }
            }
            // The list is fetched only while active, on the io scheduler, with results delivered
            // on the main thread. The subscription is kept in disposables, and errors go to
            // GeofencingCallbacks kind 0.
            5 -> callback.geofencingViewModel.run {
                val onAutoAdded = GeofenceActions(callback, 2)
                val onNeedAsk = GeofenceActions(callback, 4)
                if (isActive.value == true) {
                    val observer = openApi.getGeofencingClientList()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MultiCallback(this, onNeedAsk, onAutoAdded, 5), GeofencingCallbacks(this, 0))
                    disposables.add(observer)
                }
            }
            else -> callback.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", callback.requireActivity().packageName, null)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }, 1, null)
        }
    }
}
