package event.filter

/**
 * One option of an event filter page: its label and icon, the key the cloud knows it by, whether
 * it is checked, and the page it belongs to ("TYPE", "DEVICE" or "RECORDING").
 */
data class EventFilterItem(
    val label: String,
    val icon: Int,
    val serverKey: Any?,
    val isCheck: Boolean,
    val filterType: String
)
