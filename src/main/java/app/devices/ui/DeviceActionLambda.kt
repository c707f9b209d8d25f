package app.devices.ui

import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Kind 0 looks up an event device and any other kind an action device, both through the fragment's
 * shared view model. Arguments are passed on as uid, idx, solsalixId.
 */
class DeviceActionLambda(
    val fragment: EventListFragment,
    val kind: Int
) : Function3<String, Int, Int, Any> {

    override fun invoke(
        solsalixId: String,
        uid: Int,
        idx: Int
    ): Any = when (kind) {
        0 -> (fragment.sharedViewModelLazy.value as SharedDeviceViewModel).findEventDevice(uid, idx, solsalixId)
        else -> (fragment.sharedViewModelLazy.value as SharedDeviceViewModel).findActionDevice(uid, idx, solsalixId)
    }
}
