package app.devices.ui

/**
 * Kind 0 looks up the device's model and any other kind its socket type, both through the
 * fragment's shared view model. Arguments are passed on as uid, idx, solsalixId.
 */
class DeviceActionLambda(
    val fragment: EventListFragment,
    val kind: Int
) : Function3<String?, Int, Int, String> {

    override fun invoke(
        solsalixId: String?,
        uid: Int,
        idx: Int
    ): String = when (kind) {
        0 -> fragment.sharedDeviceViewModel.getDeviceModel(uid, idx, solsalixId.orEmpty())
        else -> fragment.sharedDeviceViewModel.getDeviceSocketType(uid, idx, solsalixId.orEmpty())
    }
}
