package app.event.ui

import kotlin.jvm.internal.Lambda

// Arguments are (solsalixId, Int, Int); kind selects the SharedDeviceViewModel lookup.
class DeviceActionLambda(
    private val fragment: EventListFragment,
    private val kind: Int
) : Lambda<Any?>(3),
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Kind 0 gives the device model and any other kind its socket type (FavoriteCallable reads them
        // for the device icon). Both put the two
        // Ints first and the id last, the reverse of the argument order.
        return when (kind) {
            0 -> {
                // Any other argument type throws ClassCastException. p2 and p3 accept any Number,
                // truncated to Int.
                val solsalixId = p1 as String
                val first = (p2 as Number).toInt()
                val second = (p3 as Number).toInt()
                fragment.sharedDeviceViewModel.getDeviceModel(first, second, solsalixId)
            }
            else -> {
                val solsalixId = p1 as String
                val first = (p2 as Number).toInt()
                val second = (p3 as Number).toInt()
                fragment.sharedDeviceViewModel.getDeviceSocketType(first, second, solsalixId)
            }
        }
    }
}
