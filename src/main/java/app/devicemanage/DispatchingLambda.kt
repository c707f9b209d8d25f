/*
 * DispatchingLambda stores a receiver, an integer switchId and an argument, and when invoked casts
 * the receiver and argument to the types the chosen branch expects and runs one UI or device
 * action. The branches unbind a device matched by MAC, show a save-failure toast, redraw a map
 * marker and circle for an address, acknowledge an alarm, update geofence settings, revoke an
 * approved client through RxJava, retry or save news settings on the main activity, and send
 * preset or mode commands through DeviceCommands with a follow-up callback. Every branch except 25
 * returns Unit. If switchId and the runtime types disagree, the cast fails with ClassCastException
 * only when invoke runs. The private extensions at the end supply the view model lookups that
 * branch 28 uses.
 */
package app.devicemanage

import app.accountlink.sheet.AccountLinkSheet
import app.accountlink.sheet.WelbenorDialogListener
import android.content.Context
import android.graphics.Color
import android.location.Address
import android.os.RemoteException
import android.view.ScaleGestureDetector
import android.widget.Toast
import app.boundary.BoundaryCrossingFragment
import app.boundary.ExitDialogAction
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.boundary2.NavigateBackAction
import app.callbacks2.ActionLambda
import app.callbacks2.WelbenorProfileFragment
import app.clientlist.TwoFactorSettingsFragment
import com.drarano.uaprepository.model.ApprovedClient
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.revokeUserClient
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView
import com.google.android.gms.maps.model.LatLng
import app.util.DeviceCommands
import app.binding.GeofenceSettingsBinding as GeofencingSettingBinding
import app.binding.ListSettingsBinding
import app.device2.Attribute
import app.geofence.GeofencingSettingFragment
import app.zalretec.multizone.MultiZoneMotionDetectionFragment as MultiZoneFragment
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.MarkerOptions
import app.calendar.LocalStoragePlaybackFragment
import app.zone.PriorityZoneFragment
import io.reactivex.rxjava3.schedulers.Schedulers
import app.automation2.TwoFactorHandler
import app.device.util.DeviceUtils
import app.media.AppUtils

/**
 * Runs one of several deferred actions, chosen by [switchId], on [receiver] with [argument].
 */
class DispatchingLambda(
    val receiver: Any?,
    val switchId: Int,
    val argument: Any?,
) : () -> Any? {

    /**
     * Any switchId without its own branch, such as 1 or 99, falls to else and is treated as a
     * multi-zone screen, so a new id needs an explicit branch before it is used.
     */
    override fun invoke(): Any? {
        return when (switchId) {
            0 -> {
                val fragment = receiver as ManageFragment
                val model = fragment.deviceViewModel
                val devices = fragment.deviceViewModel.uiDevices.value
                // If the device list value is null or no device has the argument's MAC, nothing is
                // unbound and the branch still returns Unit.
                devices?.firstOrNull {
                    it.mac == (argument as UiDevice).mac
                }?.let {
                    DeviceCommands.unbindDevice(null, model, it)
                }
                Unit
            }

            3 -> {
                // The toast is shown with the fragment's context, but its text is resolved through
                // the Context passed as the argument.
                Toast.makeText(
                    (receiver as LocalStoragePlaybackFragment).context,
                    (argument as Context).getString(R.string.cannot_save_file),
                    Toast.LENGTH_SHORT
                ).show()
                Unit
            }

            4 -> {
                val address = argument as Address
                val latitude = address.latitude
                val longitude = address.longitude
                val fragment = receiver as WelbenorProfileFragment
                // The old marker is removed only when it reports a position, so the first call,
                // with a null overlay, just adds a marker.
                if (fragment.mapOverlay?.position != null) {
                    fragment.mapOverlay?.remove()
                }
                val googleMap = fragment.googleMap
                val markerOptions = MarkerOptions()
                markerOptions.position(LatLng(latitude, longitude))
                markerOptions.icon(DeviceUtils.createDefaultBitmapDescriptor())
                // The marker is added hidden, so the only visible mark is the circle drawn below,
                // and the field keeps the marker so the next call can remove it.
                markerOptions.visible(false)
                fragment.mapOverlay = googleMap.addMarker(markerOptions)

                // The camera centres on the address at the fragment's minZoom level.
                fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), fragment.minZoom))
                val latitude2 = address.latitude
                val longitude2 = address.longitude
                val mapController = fragment.mapController
                if (mapController != null) {
                    // removes the previous circle from the map
                    mapController.remove()
                }
                val latLng = LatLng(latitude2, longitude2)
                val circleOptions = fragment.circleOptions
                circleOptions.center(latLng)
                // Fill and stroke use the same RGB values: the fill has alpha 100 of 255, about 39
                // percent opacity, and the stroke has alpha 20, which is much fainter.
                circleOptions.fillColor(Color.argb(100, 0, 176, 208))
                circleOptions.strokeWidth(8.0f)
                circleOptions.strokeColor(Color.argb(20, 0, 176, 208))
                // CircleOptions radius is in metres, so the circle covers 50 m around the address.
                circleOptions.radius(50.0)
                // Storing the new circle lets the next address remove it in the null check above,
                // so repeated calls never stack circles.
                fragment.mapController = fragment.googleMap.addCircle(circleOptions)
                Unit
            }

            5 -> {
                val sheet = receiver as AccountLinkSheet
                // The alarm id comes from the argument, and the sheet-bound listener gets the
                // acknowledge result.
                sheet.welbenorViewModel.acknowledgeAlarm(
                    (argument as WelbenorAlarmInfo).alarm_id,
                    WelbenorDialogListener(sheet, 0)
                )
                Unit
            }

            12 -> {
                val fragment = receiver as GeofencingSettingFragment
                // The tutorial flag is saved before the UI changes, whatever value the argument
                // has.
                fragment.geofencingViewModel.repository.saveGeoTutorial(true)
                val isActivate = argument as Boolean
                fragment.setActiveUi(isActivate)
                // The save runs only when detailState is exactly true, so a null or false value
                // skips checkLocationAndSave.
                if (fragment.geofencingViewModel.detailState.value == true) {
                    fragment.checkLocationAndSave()
                }
                Unit
            }

            13 -> {
                val fragment = receiver as GeofencingSettingFragment
                val listState = fragment.geofencingViewModel.listState
                val nameRef = argument as Ref.ObjectRef<String>
                // The list state and the name field get the same string from the Ref holder, which
                // keeps the model and the view in step.
                listState.value = nameRef.element
                (fragment.viewBinding as GeofencingSettingBinding).nameInput.setText(nameRef.element)
                Unit
            }

            14 -> {
                val fragment = receiver as GeofencingSettingFragment
                fragment.reverseGeocodeLocation()
                fragment.drawGeofenceCircle()
                (argument as (() -> Any?)?)?.invoke()
                Unit
            }

            17 -> {
                val model = (receiver as TwoFactorSettingsFragment).viewModel
                val client = argument as ApprovedClient
                val ucId = client.ucId
                // A client with a null ucId is skipped without any feedback.
                if (ucId != null) {
                    // The revoke request runs on the io scheduler and delivers its result on the
                    // main thread, where handler 13 takes success and handler 14 takes errors.
                    val completion = model.repository.revokeUserClient(ucId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = completion.subscribe(
                        TwoFactorHandler(model, 13),
                        TwoFactorHandler(model, 14)
                    )
                    // The subscription goes into the view model's disposables, so clearing them
                    // stops a pending revoke.
                    model.disposables.add(observer)
                }
                Unit
            }

            18 -> {
                val fragment = receiver as TwoFactorSettingsFragment
                // This enables notifications, marks the 2FA first launch as done, and then swaps
                // the header row for the content row.
                fragment.accountViewModel.setNotificationEnabled(true, null)
                fragment.viewModel.repository.saveFirstTimeLaunch2FA()
                val binding = argument as ListSettingsBinding
                AppUtils.hideView(binding.headerRow)
                AppUtils.showView(binding.contentRow)
                Unit
            }

            19 -> {
                // A 404 leaves the progress indicator up and does not retry. Any other code, such
                // as 500, dismisses it and calls retry.
                if ((receiver as OpenApiException).statusCode != 404) {
                    val activity = argument as MainActivity
                    activity.dismissProgress()
                    activity.mainViewModel.retry()
                }
                Unit
            }

            20 -> {
                val activity = receiver as MainActivity
                val model = activity.sharedDeviceViewModel()
                val devices = activity.sharedDeviceViewModel().uiDevices.value
                devices?.firstOrNull {
                    // The device MAC is compared with the attribute's name, and retry runs only
                    // after a match has been unbound.
                    it.mac == (argument as Attribute).name
                }?.let {
                    DeviceCommands.unbindDevice(null, model, it)
                    activity.mainViewModel.retry()
                }
                Unit
            }

            21 -> {
                val model = (receiver as MainActivity).mainViewModel
                val newsName = (argument as NewsPopup).newsName
                // The news name from the popup is stored through the main view model's repository.
                model.repository.saveNewsEnable(newsName)
                Unit
            }

            23 -> {
                val fragment = receiver as BoundaryCrossingFragment
                val model = fragment.sharedViewModel
                // ExitDialogAction with code 1 is the callback the preset command reports back to.
                val callback = ExitDialogAction(fragment, 1)
                // Each preset branch passes its own fixed code. 28 and the default branch reuse
                // codes 53 and 52 through setZalreTec with the selected mode.
                DeviceCommands.setPresetMode(model, argument as UiDevice, 53, callback)
                Unit
            }

            25 -> {
                val scale = (argument as ContinuesRecordingPickerView).scale
                val context = receiver as Context
                // This is the only branch that returns a value: a new detector that feeds gestures
                // to the picker's scale listener.
                ScaleGestureDetector(context, scale)
            }

            27 -> {
                val fragment = receiver as PriorityZoneFragment
                val model = fragment.sharedViewModel
                val callback = ActionLambda(fragment, 17)
                // This works like branch 23, but with code 54 and an ActionLambda callback.
                DeviceCommands.setPresetMode(model, argument as UiDevice, 54, callback)
                Unit
            }

            28 -> {
                val fragment = receiver as BoundaryCrossingDetectionV2Fragment
                // The getter builds a new Lazy on every access, so value resolves it here at call
                // time.
                val model = fragment.sharedDeviceViewModel.value
                val mode = fragment.getBoundaryViewModel().selectedMode
                val callback = NavigateBackAction(fragment, 1)
                DeviceCommands.setZalreTec(model, argument as UiDevice, 53, mode, callback)
                Unit
            }

            else -> {
                val fragment = receiver as MultiZoneFragment
                val model = fragment.sharedViewModel.value
                val mode = fragment.getMultiZoneViewModel().mode
                val callback = ActionLambda(fragment, 20)
                // The else branch sends code 52 with the multi-zone view model's mode, and
                // ActionLambda 20 as the callback.
                DeviceCommands.setZalreTec(model, argument as UiDevice, 52, mode, callback)
                Unit
            }
        }
    }
}

/**
 * Kind 28's names for the gen 2 boundary screen: its shared device view model (the lazy the screen
 * keeps to itself, resolved the same way) and its view model with the detection type it was opened
 * for.
 */
private val BoundaryCrossingDetectionV2Fragment.sharedDeviceViewModel: Lazy<com.drarano.unify.ui.activity.SharedDeviceViewModel>
    get() = app.util.Lazies.createLazyByMode(3, app.motiondetection.multizone.ViewModelResolverLambda(this, app.motiondetection.multizone.StoreOwnerLambda(20, this), 20))
/**
 * Returns the boundary screen's own viewModel for branch 28.
 */
private fun BoundaryCrossingDetectionV2Fragment.getBoundaryViewModel() = viewModel
/**
 * Gives the view model's mode the name selectedMode, which branch 28 reads.
 */
private val com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing.BoundaryCrossingDetectionV2ViewModel.selectedMode get() = mode
