/*
 * Dispatches dashboard taps and device toggles to view-model actions, with caseId choosing the
 * action for each HomeClickHandler instance. Each invoke casts its argument to the type its case
 * expects. Cases 0 to 3 expect a View, and the rest expect a MutableLiveData holding a UiDevice,
 * so the wrong type throws ClassCastException. Cases read state from the fragment's view models
 * and either act at once or first show a dialog through dialogController, which must be a
 * MainActivity.
 */
package app.dashboard

import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.ralvalix.ActionLambda
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.welbenor.settings.WelbenorSettingsViewModel
import kotlin.jvm.internal.Lambda

/**
 * Lambda<Unit>(1) marks a one-argument function object. Because caseId is fixed at construction,
 * it decides everything invoke does.
 */
class HomeClickHandler(val fragment: DashboardFragment, val caseId: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> { val view = p1 as View
                        val alarms = fragment.welbenorViewModel.alarmInfoList.value
                        val settings = fragment.welbenorViewModel.welbenorSettings.value
                        // The location with the smallest idx is the one checked. With no settings
                        // or no locations, this is null.
                        val location = settings?.locations?.minByOrNull { it.idx }
                        // A null alarm list makes this null == true, which is false, so missing or
                        // empty alarms fall through to the settings branch.
                        val hasActiveAlarm = alarms?.any { it.location_idx == location?.idx } == true
                        if (hasActiveAlarm) {
                            fragment.homeViewModel.activeAlarmAction()
                        } else {
                            val locationViewModel = (fragment.locationViewModel as WelbenorSettingsViewModel)
                            locationViewModel.settingsSource.invoke()
                        } }
            1 -> { val view = p1 as View; fragment.homeViewModel.loadingState.value = false }
            // Cases 2 and 3 clear the loading flag as case 1 does, then apply the AWAY or HOME
            // scene.
            2 -> { val view = p1 as View; fragment.homeViewModel.loadingState.value = false; fragment.applySceneState(SceneType.AWAY) }
            3 -> { val view = p1 as View; fragment.homeViewModel.loadingState.value = false; fragment.applySceneState(SceneType.HOME) }
            // With the camera enabled, the privacy warning is shown at most once per account email.
            // Once the email is saved, later taps go straight to the camera privacy default, and
            // with no email nothing happens. With the camera not enabled, the default is applied
            // without any prompt.
            4 -> { val liveData = p1 as MutableLiveData<*>; val currentLiveData = liveData as MutableLiveData<UiDevice>; val cameraEnabled = currentLiveData.value?.setting?.cameraEnable == true
                if (cameraEnabled) { val accountEmail = fragment.sharedUserViewModel.accountInfo.value?.email
                if (accountEmail != null) {
                if (!(fragment.viewModelMain.repository).readPrivacyPrompt().contains(accountEmail)) { val activity = fragment.dialogController as MainActivity
                            val okButton = Button2(label = fragment.getString(R.string.pop_btn_ok))
                            val dialog = DialogCondition(title = fragment.getString(R.string.warning), message = fragment.getString(R.string.enable_camera_title), down = okButton)
                            activity.showDialog(dialog)
                            // The email is read again after showDialog. Only a non-null value is
                            // saved and followed by the privacy default, and both happen in this
                            // call. The OK button, built with just a label, triggers neither.
                            val savedEmail = fragment.sharedUserViewModel.accountInfo.value?.email
                            if (savedEmail != null) {
                                fragment.viewModelMain.repository.savePrivacyPrompt(savedEmail)
                                DeviceCommands.setCameraPrivacyDefault(fragment.deviceViewModel, liveData.value as UiDevice?)
                            } }
                else { DeviceCommands.setCameraPrivacyDefault(fragment.deviceViewModel, liveData.value as UiDevice?) } } }
                else { DeviceCommands.setCameraPrivacyDefault(fragment.deviceViewModel, liveData.value as UiDevice?) } }
            5 -> { val liveData = p1 as MutableLiveData<*>; val currentLiveData = liveData as MutableLiveData<UiDevice>; val liveViewEnabled = currentLiveData.value?.setting?.skeletonLiveEnable == true
                if (liveViewEnabled) { val activity = fragment.dialogController as MainActivity
                            val cancelButton = NeutralButton(label = fragment.getString(R.string.pop_btn_not_now))
                            // Turning off is handed to ActionLambda case 25 with the same
                            // liveData. The neutral button only carries a label.
                            val confirmButton = PositiveButton(label = fragment.getString(R.string.item_turn_off), action = ActionLambda(fragment, 25, liveData)::invoke)
                            val dialog = DialogCondition(title = fragment.getString(R.string.do_you_want_to_deactivate_live_view), message = fragment.getString(R.string.your_ethernet_power_adapter_in_idle_mode), left = cancelButton, right = confirmButton)
                            activity.showDialog(dialog) }
                else { val liveDataValue = liveData.value as UiDevice?
                            DeviceCommands.setAudioMode(fragment.deviceViewModel, liveDataValue) } }
            // Case 6 skips a null value, but the else branch below uses !!, so a null there throws
            // NullPointerException. That branch also takes every caseId above 6 and any negative
            // one.
            6 -> { val firstDevice = p1 as MutableLiveData<*>; val device = firstDevice.value as UiDevice?
                if (device != null) { fragment.homeViewModel.primaryDeviceAction(device) } }
            else -> { val secondDevice = p1 as MutableLiveData<*>; fragment.homeViewModel.secondaryDeviceAction(secondDevice.value!! as UiDevice) }
        }
        return Unit
    }
}

/** The alarm list the reorder button checks for an active alarm (as the account-link sheet reads it). */
private val SharedWelbenorViewModel.alarmInfoList get() = alarmHistory
