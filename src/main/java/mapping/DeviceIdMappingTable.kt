package mapping

/**
 * Solsalix number to MAC address of each device of the account, as the device list last loaded.
 */
class DeviceIdMappingTable {
    private val table = HashMap<String, String>()

    @Synchronized
    fun update(map: Map<String, String>) {
        table.clear()
        table.putAll(map)
    }
}
