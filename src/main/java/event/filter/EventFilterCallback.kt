package event.filter

import app.device2.SettingType
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import app.ui.multiscene.MultiSceneDetailFragment
import meltano.MeltaNoFragment

/**
 * Finds the device an automation row names by solsalix id, uid and idx in the owner screen's
 * device list; kind names the owner: 4 the add-action screen of a new automation, 5 the
 * add-action screen of the edit flow, 7 the automation edit screen, 10 the multi-scene detail.
 * Invoked, it gives the device's features (empty when the device is not in the list).
 */
class EventFilterCallback(private val owner: Any, private val kind: Int) : (String, Int, Int) -> List<Feature> {

    private fun devices(): List<UiDevice>? = when (kind) {
        4 -> (owner as addaction.AddActionFragment).getDeviceViewModel().uiDevices.value
        5 -> (owner as app.automation.addaction.AddActionFragment).sharedDeviceViewModel.uiDevices.value
        else -> (owner as MeltaNoFragment).sharedDeviceViewModel.uiDevices.value
    }

    fun resolveDevice(solsalixId: String, uid: Int, idx: Int): UiDevice? =
        if (kind == 10) {
            (owner as MultiSceneDetailFragment).findDevice(uid, idx, solsalixId)
        } else {
            devices()?.firstOrNull { it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx }
        }

    /**
     * Whether the automation being edited already acts on this device (kind 5, the edit flow's
     * add-action screen, offers only the other devices).
     */
    fun isInAutomationActions(solsalixId: String?, uid: Int, idx: Int): Boolean =
        (owner as app.automation.addaction.AddActionFragment).sharedAutomationViewModel.automationLiveData.value?.action
            ?.any { it.solsaLixId == solsalixId && it.uid == uid && it.idx == idx && it.type != SettingType.setting_push_notification.code } == true

    /** The add-action screen's call form, with idx before uid. */
    fun findDevice(solsalixId: String, idx: Int, uid: Int): UiDevice? = resolveDevice(solsalixId, uid, idx)

    override fun invoke(solsalixId: String, uid: Int, idx: Int): List<Feature> =
        resolveDevice(solsalixId, uid, idx)?.feature ?: emptyList()
}
