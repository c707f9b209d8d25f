package event.filter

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

    /** The add-action screen's call form, with idx before uid. */
    fun findDevice(solsalixId: String, idx: Int, uid: Int): UiDevice? = resolveDevice(solsalixId, uid, idx)

    override fun invoke(solsalixId: String, uid: Int, idx: Int): List<Feature> =
        resolveDevice(solsalixId, uid, idx)?.feature ?: emptyList()
}
