/*
 * Runs the step that follows an alarm-related choice. Modes 0 to 4 first send a device command
 * through the fragment's sharedDeviceViewModel. They then hand the automation, event, device and
 * info to handleAddEvent. The last mode sends a create-alarm request on a background thread and,
 * on success, shows a dialog on the main thread.
 */
package app.automation5

import com.drarano.uaprepository.createWelbenorAlarm
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import app.automation.addevent.AddEventFunction
import app.automation2.WelbenorStepHandler
import app.automation2.ShowDialogAction
import app.util.DeviceCommands
import app.geofence.InvokeCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import meltano.MeltaNoFragment
import java.io.Serializable

/**
 * The constructor slots mean different things per mode. Modes 0-4 hold the fragment, a UiDevice, a
 * UiAutomation, an AddEventFunction and a MeltaNoInfo. The last mode holds an alarm type, a
 * MainActivity, a Long, an id string and a dismiss callback.
 */
class WelbenorAlarmHandler(
    private val context: Any?,
    private val token: Any?,
    private val filterFn: Any?,
    private val alarmLambda: Any?,
    private val dismissLambda: Any?,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            // Modes 0, 1 and 4 all call setMirror with null before continuing. Modes 2 and 3
            // instead call sendAutoTracking with false.
            0 -> {
                val f = context as MeltaNoFragment
                DeviceCommands.setMirror(f.sharedDeviceViewModel, token as UiDevice, null)
                // The device command is issued before handleAddEvent is called.
                f.handleAddEvent(filterFn as UiAutomation, alarmLambda as AddEventFunction, token, dismissLambda as MeltaNoInfo)
            }
            1 -> {
                val f = context as MeltaNoFragment
                DeviceCommands.setMirror(f.sharedDeviceViewModel, token as UiDevice, null)
                f.handleAddEvent(filterFn as UiAutomation, alarmLambda as AddEventFunction, token, dismissLambda as MeltaNoInfo)
            }
            2 -> {
                val f = context as MeltaNoFragment
                DeviceCommands.sendAutoTracking(f.sharedDeviceViewModel, token as UiDevice, false)
                f.handleAddEvent(filterFn as UiAutomation, alarmLambda as AddEventFunction, token, dismissLambda as MeltaNoInfo)
            }
            3 -> {
                val f = context as MeltaNoFragment
                DeviceCommands.sendAutoTracking(f.sharedDeviceViewModel, token as UiDevice, false)
                f.handleAddEvent(filterFn as UiAutomation, alarmLambda as AddEventFunction, token, dismissLambda as MeltaNoInfo)
            }
            4 -> {
                val f = context as MeltaNoFragment
                DeviceCommands.setMirror(f.sharedDeviceViewModel, token as UiDevice, null)
                f.handleAddEvent(filterFn as UiAutomation, alarmLambda as AddEventFunction, token, dismissLambda as MeltaNoInfo)
            }
            else -> {
                // A null alarm type skips the request entirely. A non-null context that is not a
                // String makes the cast throw.
                val alarmType = context as String?
                if (alarmType != null) {
                    val activity = token as MainActivity
                    val vm = activity.welbenorViewModel
                    // The help dialog hands no completion callback (null): its OK then only closes the dialog.
                    val onSuccess = ShowDialogAction(activity, dismissLambda as (() -> Unit)? ?: {}, 1)
                    // Each slot is cast to a nullable type, so a missing device value or id is
                    // passed on as null.
                    val device = alarmLambda as Long?
                    val uaId = filterFn as String?
                    val request = vm.openApi.createWelbenorAlarm(alarmType, uaId, device)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    // The request runs on the io scheduler and its result arrives on the Android
                    // main thread, where the dialog can be shown. Success goes to InvokeCallback
                    // with onSuccess, and errors go to WelbenorStepHandler for the same view
                    // model.
                    val subscriber = request.subscribe(
                        InvokeCallback(4, onSuccess),
                        WelbenorStepHandler(vm, 10)
                    )
                    // The subscriber is also handed to the view model's disposables.
                    vm.disposables.add(subscriber)
                }
            }
        }
    }
}
