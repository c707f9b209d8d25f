/*
 * Predicate matching a Triple whose name, group and timestamp all equal the values held at
 * construction.
 */
package app.events

class ListenerEntry(
    val targetName: String,
    val targetGroup: String,
    val targetTimestamp: Long
) : (Triple<String, String, Long>) -> Boolean {
    override fun invoke(entry: Triple<String, String, Long>): Boolean =
        entry.first == targetName &&
        entry.second == targetGroup &&
        entry.third == targetTimestamp
}
