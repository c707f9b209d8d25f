package app.convert

/** One-element lists, as the zone and auto-home screens hand a single entry to list-taking commands. */
object DeviceConverter {
    fun <T> listOf(element: T): List<T> = kotlin.collections.listOf(element)

    fun <T> singletonList(element: T): List<T> = java.util.Collections.singletonList(element)

    /** The form the device settings and detail actions wrap one setting entry in. */
    fun <T> wrapList(element: T): List<T> = kotlin.collections.listOf(element)
    fun <T> wrapInList(element: T): List<T> = kotlin.collections.listOf(element)
    /** The status screen's form: the SD card as the one storage entry. */
    fun <T> convertSdCard(element: T): List<T> = kotlin.collections.listOf(element)

    /** The scanned code's one hardware version, as the model checks take a version list. */
    fun <T> toHwList(element: T): List<T> = kotlin.collections.listOf(element)
}
