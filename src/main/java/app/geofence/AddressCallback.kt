/*
 * Applies the result of an address lookup to the geofencing settings screen, or restores its
 * name-editing views, through one callback whose private tag picks the branch. The two public
 * constructors take the same arguments in opposite order: binding first gives tag 1, fragment
 * first gives tag 0.
 */
package app.geofence

import app.media.AppUtils.hideView
import app.media.AppUtils.showView
import android.location.Address
import app.binding.GeofenceSettingsBinding
import app.callbacks.MultiTaskLambda

/** The settings screen's view model, under the getter name this callback reads it by. */
private fun GeofencingSettingFragment.getGeofencingViewModel() = geofencingViewModel

class AddressCallback private constructor(val classCode: Int, val binding: GeofenceSettingsBinding, val callback: GeofencingSettingFragment) : Function1<Any?, Unit> {
    constructor(binding: GeofenceSettingsBinding, callback: GeofencingSettingFragment) : this(1, binding, callback)

    constructor(callback: GeofencingSettingFragment, binding: GeofenceSettingsBinding) : this(0, binding, callback)

    override fun invoke(p1: Any?) {
        // Tag 0: a non-null Address stores its coordinates and sets isRequestPending, so a later
        // save in GeofenceActions kind 0 takes its dialog path; a null result runs GeofenceActions
        // kind 1, which shows a toast and calls setupViewStyle.
        if (classCode == 0) {
            (p1 as Address?)?.let {
                callback.getGeofencingViewModel().latitude.value = it.latitude
                callback.getGeofencingViewModel().longitude.value = it.longitude
                callback.isRequestPending = true
                callback.runOnUiThread(MultiTaskLambda(it, callback, binding, 9))
            } ?: callback.runOnUiThread(GeofenceActions(callback, 1))
        } else {
            // Tag 1 ignores its argument, switches the visible views and refills the name field
            // from the view model.
            binding.nameInput.showView()
            binding.textOne.hideView()
            binding.imageTwo.hideView()
            binding.imageOne.showView()
            binding.textThree.showView()
            binding.nameInput.setText(callback.getGeofencingViewModel().geofenceName.value as CharSequence?)
        }
    }
}
