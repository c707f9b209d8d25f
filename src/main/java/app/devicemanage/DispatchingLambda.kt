package app.devicemanage

import app.accountlink.sheet.AccountLinkSheet
import app.accountlink.sheet.WelbenorDialogListener
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.net.Uri
import android.os.RemoteException
import android.view.ScaleGestureDetector
import android.widget.Toast
import app.ui.base.BlockRunnable
import app.boundary.BoundaryCrossingFragment
import app.boundary.ExitDialogAction
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.boundary2.NavigateBackAction
import app.callbacks2.ActionLambda
import app.callbacks2.WelbenorProfileFragment
import app.clientlist.TwoFactorSettingsFragment
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.model.ApprovedClient
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.removeDevFromList
import com.drarano.uaprepository.revokeUserClient
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView
import com.google.android.gms.maps.model.LatLng
import app.util.DeviceCommands
import app.binding.GeofenceSettingsBinding as GeofencingSettingBinding
import app.binding.ListSettingsBinding
import databinding.ViewBindingHolder
import delayedaction.DelayedActionFragment
import app.device2.Attribute
import app.device2.SettingEntry
import app.geofence.GeofencingCallbacks
import app.geofence.GeofencingSettingFragment
import app.geofence.GeofencingSettingFragment2
import app.zalretec.multizone.MultiZoneMotionDetectionFragment as MultiZoneFragment
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import mapdelegates.CircleDelegateProxy
import mapmodel.MapMarkerOptions
import app.managemain.MultiHandler
import mapsruntime.RemoteCallException
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import autocolornightvision.AutoColorNightVisionCallback
import autocolornightvision.AutoColorNightVisionFragment
import app.calendar.LocalStoragePlaybackFragment
import playback.ResultCallback
import app.zone.PriorityZoneFragment
import rxobservers.CallbackSubscriber
import rxops.MappedSource
import io.reactivex.rxjava3.schedulers.Schedulers
import shared.CommonFunctions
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
     * Each branch casts receiver and argument to the types it expects, so a switchId paired with
     * the wrong objects throws ClassCastException. Side-effect branches return Unit; 1, 6, 7, 8,
     * 10 and 25 return the value they build, and 11 returns null.
     */
    override fun invoke(): Any? {
        return when (switchId) {
            0 -> {
                val fragment = receiver as ManageFragment
                val model = fragment.deviceViewModel
                val devices = fragment.deviceViewModel.uiDevices.value
                devices?.firstOrNull {
                    it.mac == (argument as UiDevice).mac
                }?.let {
                    DeviceCommands.unbindDevice(null, model, it)
                }
                Unit
            }

            2 -> {
                (receiver as LocalStoragePlaybackFragment).apply {
                    // Nothing happens while the fragment has no context.
                    context?.let {
                        // A null or false argument counts as failure. It resets the progress and
                        // saving flag instead of announcing the file.
                        if (argument as Boolean? == true) {
                            val values = recordingPath
                            Toast.makeText(it, values, Toast.LENGTH_LONG).show()
                            // The saved path is handed to the media scanner as a file URI so the
                            // file can be indexed.
                            val parse = Uri.parse("file://$values")
                            it.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parse))
                        } else {
                            localStorageClipViewModel.progressState.postValue(0)
                            localStorageClipViewModel.isSaving = false
                        }
                        // saveResult is posted false on both outcomes.
                        localStorageClipViewModel.saveResult.postValue(false)
                    }
                }
                Unit
            }

            3 -> {
                // The message text is resolved through the argument context and shown in the
                // fragment's context.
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
                // The old marker is removed only when it reports a center.
                if (fragment.mapOverlay?.center() != null) {
                    fragment.mapOverlay?.remove()
                }
                val googleMap = fragment.googleMap
                val markerOptions = MapMarkerOptions()
                markerOptions.position = LatLng(latitude, longitude)
                markerOptions.icon = DeviceUtils.createDefaultBitmapDescriptor()
                // The marker is added hidden. The view centres on the address at minZoom, and the
                // circle marks the spot.
                markerOptions.visible = false
                fragment.mapOverlay = googleMap.k(markerOptions)

                fragment.googleMap.l(CommonFunctions.newLatLngZoom(LatLng(latitude, longitude), fragment.minZoom))
                val latitude2 = address.latitude
                val longitude2 = address.longitude
                val mapController = fragment.mapController
                if (mapController != null) {
                    // removes the previous circle from the map
                    try {
                        val proxy = mapController.delegate as CircleDelegateProxy
                        proxy.transactVoid(1, proxy.obtainParcel())
                    } catch (e: RemoteException) {
                        throw RemoteCallException(4, e)
                    }
                }
                val latLng = LatLng(latitude2, longitude2)
                val circleOptions = fragment.circleOptions
                circleOptions.center = latLng
                // The fill uses alpha 100 of 255 and the stroke only 20, over the same colour.
                circleOptions.fillColor = Color.argb(100, 0, 176, 208)
                circleOptions.strokeWidth = 8.0f
                circleOptions.strokeColor = Color.argb(20, 0, 176, 208)
                circleOptions.radius = 50.0
                fragment.mapController = fragment.googleMap.i(circleOptions)
                Unit
            }

            5 -> {
                val sheet = receiver as AccountLinkSheet
                // The alarm is acknowledged by its id, and the sheet receives the outcome.
                sheet.welbenorViewModel.acknowledgeAlarm(
                    (argument as WelbenorAlarmInfo).alarm_id,
                    WelbenorDialogListener(sheet, 0)
                )
                Unit
            }

            9 -> {
                val fragment = receiver as AutoColorNightVisionFragment
                val viewModel = fragment.sharedViewModel.value
                val device = argument as UiDevice
                val spotlight = device.setting.spotlight
                val updatedSpotlight = if (spotlight != null) {
                    // Both values must already be set; an empty one throws NullPointerException.
                    val switch = fragment.getViewModel().spotlightSwitch.value!!
                    val level = fragment.getViewModel().spotlightLevel.value!!
                    spotlight.copy(switch = switch, level = level)
                } else {
                    null
                }
                val autoColorNightVisionCallback = AutoColorNightVisionCallback(fragment, 1)
                if (updatedSpotlight == null) {
                    autoColorNightVisionCallback.invoke()
                } else if (device.gen == 2) {
                    val settings = ArrayList<SettingEntry>()
                    val entry = SettingEntry()
                    entry.uid = device.uid
                    entry.idx = device.idx
                    entry.type = 56
                    entry.metadata.put("value", updatedSpotlight.switch.value)
                    entry.metadata.put("type", updatedSpotlight.type.value)
                    // Only AUTO mode carries a duration and a level. The duration is always -1.
                    if (updatedSpotlight.switch == Setting.Spotlight.Switch.AUTO) {
                        entry.metadata.put("duration", -1)
                        entry.metadata.put("level", updatedSpotlight.level)
                    }
                    entry.metadata.put("mode", 1)
                    settings.add(entry)
                    val mac = device.mac
                    viewModel.commandSource.sendSettings(
                        mac,
                        settings,
                        ResultCallback(4, autoColorNightVisionCallback)
                    )
                }
                Unit
            }

            12 -> {
                // The tutorial flag is saved before the UI switches. The location check runs only
                // while detailState is true.
                val fragment = receiver as GeofencingSettingFragment
                fragment.geofencingViewModel.repository.saveGeoTutorial(true)
                val isActivate = argument as Boolean
                fragment.setActiveUi(isActivate)
                if (fragment.geofencingViewModel.detailState.value == true) {
                    GeofencingSettingFragment.checkLocationEnabled(fragment)
                }
                Unit
            }

            13 -> {
                val fragment = receiver as GeofencingSettingFragment
                val listState = fragment.geofencingViewModel.listState
                // The list state and the name field receive the same string.
                val nameRef = argument as Ref.ObjectRef<String>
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

            15 -> {
                val model = (receiver as GeofencingSettingFragment2).viewModel
                val ucId = argument as String
                // The removal runs on the IO scheduler and reports on the main thread. Callback 3
                // runs on completion in addition to the subscriber's callbacks.
                val single = removeDevFromList(model.repository, ucId)
                val mapper = MultiHandler(20)
                val completion = MappedSource(single, mapper, 1)
                    .toCompletion()
                    .doOnCompletion(GeofencingCallbacks(model, 3))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = CallbackSubscriber(GeofencingCallbacks(model, 4), GeofencingCallbacks(model, 5))
                completion.subscribeWith(observer)
                // The subscriber is added to the model's disposables so it is released along with
                // the others held there.
                model.disposables.add(observer)
                Unit
            }

            16 -> {
                (receiver as TwoFactorSettingsFragment).accountViewModel.setNotificationType(NotificationType.ON)
                (argument as () -> Any?).invoke()
                Unit
            }

            17 -> {
                val model = (receiver as TwoFactorSettingsFragment).viewModel
                val client = argument as ApprovedClient
                val ucId = client.ucId
                // A client without a ucId is ignored, and neither handler runs.
                if (ucId != null) {
                    val completion = revokeUserClient(model.repository, ucId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = CallbackSubscriber(
                        TwoFactorHandler(model, 13),
                        TwoFactorHandler(model, 14)
                    )
                    completion.subscribeWith(observer)
                    model.disposables.add(observer)
                }
                Unit
            }

            18 -> {
                val fragment = receiver as TwoFactorSettingsFragment
                fragment.accountViewModel.setNotificationEnabled(true, null)
                fragment.viewModel.repository.saveFirstTimeLaunch2FA()
                val binding = argument as ListSettingsBinding
                // The header row is hidden and the content row shown once first-launch is
                // recorded.
                AppUtils.hideView(binding.headerRow)
                AppUtils.showView(binding.contentRow)
                Unit
            }

            19 -> {
                // A 404 leaves the progress shown and skips the retry.
                if ((receiver as OpenApiException).statusCode != 404) {
                    val activity = argument as MainActivity
                    activity.dismissProgress()
                    activity.mainViewModel.retry()
                }
                Unit
            }

            20 -> {
                val activity = receiver as MainActivity
                val model = activity.sharedDeviceViewModel
                val devices = activity.sharedDeviceViewModel.uiDevices.value
                // Devices are matched by comparing their MAC with the attribute's name. The retry
                // runs only after a matching device is unbound.
                devices?.firstOrNull {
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
                model.repository.saveNewsEnable(newsName)
                Unit
            }

            23 -> {
                val fragment = receiver as BoundaryCrossingFragment
                val model = fragment.sharedViewModel.value
                val callback = ExitDialogAction(fragment, 1)
                // Each preset branch passes its own fixed code. 28 and the default branch reuse
                // codes 53 and 52 through setZalreTec with the selected mode.
                DeviceCommands.setPresetMode(model, argument as UiDevice, 53, callback)
                Unit
            }

            24 -> {
                val action = ActionLambda(argument as ViewBindingHolder, 15)
                val fragment = receiver as DelayedActionFragment
                // The action is posted with a delay of 200 ms.
                fragment.mainHandler.postDelayed(
                    BlockRunnable(0, action),
                    200L
                )
                Unit
            }

            25 -> {
                // The picker's scale object serves as the detector's listener. A new detector is
                // returned on every call.
                val scale = (argument as ContinuesRecordingPickerView).scale
                val context = receiver as Context
                ScaleGestureDetector(context, scale)
            }

            26 -> {
                val fragment = receiver as MultiZoneMotionDetectionFragment
                val model = fragment.sharedViewModel.value
                val callback = ActionLambda(fragment, 16)
                DeviceCommands.setPresetMode(model, argument as UiDevice, 52, callback)
                Unit
            }

            27 -> {
                val fragment = receiver as PriorityZoneFragment
                val model = fragment.sharedViewModel.value
                val callback = ActionLambda(fragment, 17)
                DeviceCommands.setPresetMode(model, argument as UiDevice, 54, callback)
                Unit
            }

            28 -> {
                val fragment = receiver as BoundaryCrossingDetectionV2Fragment
                val model = fragment.sharedDeviceViewModel.value
                val mode = fragment.getBoundaryViewModel().selectedMode
                val callback = NavigateBackAction(fragment, 1)
                DeviceCommands.setZalreTec(model, argument as UiDevice, 53, mode, callback)
                Unit
            }

            else -> {
                // Every switchId outside 0 to 28 lands here, so its receiver must be a
                // MultiZoneFragment.
                val fragment = receiver as MultiZoneFragment
                val model = fragment.sharedViewModel.value
                val mode = fragment.getMultiZoneViewModel().mode
                val callback = ActionLambda(fragment, 20)
                DeviceCommands.setZalreTec(model, argument as UiDevice, 52, mode, callback)
                Unit
            }
        }
    }
}
