/*
 * Predicate over ListData rows, kept as two shared singletons. ENABLED_FILTER keeps checked
 * free-plan rows, NOT_3RD_PARTY_FILTER keeps free-plan rows whose device isn't third-party
 * controlled.
 */
package app.devices

class DeviceFilter private constructor(private val action: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (action) {
        0 -> (item as ListData).isCheck && item.isFreePlan
        else -> (item as ListData).isFreePlan && !item.device.controlledBy3rdParty
    }

    companion object {
        @JvmField
        val ENABLED_FILTER = DeviceFilter(0)

        @JvmField
        val NOT_3RD_PARTY_FILTER = DeviceFilter(1)
    }
}
