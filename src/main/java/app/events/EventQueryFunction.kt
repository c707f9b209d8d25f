package app.events

/**
 * Looks up a field of the device with the given solsalixId, uid and idx: variants 0, 2 and 4 give
 * its model, every other variant (including negatives and values above 4) its socket type, which
 * EventInfoLoader needs for the device icon.
 */
class EventQueryFunction(
    val owner: EventListFragment,
    val variant: Int
) : Function3<String, Int, Int, String?> {

    override fun invoke(p1: String, p2: Int, p3: Int): String? {
        // p1 must be a String and p2 and p3 Numbers, or the casts throw. toInt truncates, so 3.9
        // becomes 3. The string is passed last to the query.
        val param1 = p1 as String
        return when (variant) {
            0 -> {
                val param2 = (p2 as Number).toInt()
                val param3 = (p3 as Number).toInt()
                owner.sharedDeviceViewModel.getDeviceModel(param2, param3, param1)
            }
            1 -> {
                val param2 = (p2 as Number).toInt()
                val param3 = (p3 as Number).toInt()
                owner.sharedDeviceViewModel.getDeviceSocketType(param2, param3, param1)
            }
            2 -> {
                val param2 = (p2 as Number).toInt()
                val param3 = (p3 as Number).toInt()
                owner.sharedDeviceViewModel.getDeviceModel(param2, param3, param1)
            }
            3 -> {
                val param2 = (p2 as Number).toInt()
                val param3 = (p3 as Number).toInt()
                owner.sharedDeviceViewModel.getDeviceSocketType(param2, param3, param1)
            }
            4 -> {
                val param2 = (p2 as Number).toInt()
                val param3 = (p3 as Number).toInt()
                owner.sharedDeviceViewModel.getDeviceModel(param2, param3, param1)
            }
            else -> {
                val param2 = (p2 as Number).toInt()
                val param3 = (p3 as Number).toInt()
                owner.sharedDeviceViewModel.getDeviceSocketType(param2, param3, param1)
            }
        }
    }
}
