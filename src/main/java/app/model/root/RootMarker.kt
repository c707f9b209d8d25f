/*
 * Marker whose instances all compare equal and hash alike, because equality and hashing use only
 * the fixed label it prints.
 */
package app.model.root

class RootMarker {
    val label: String = "-Root-"

    override fun equals(other: Any?): Boolean {
        when (other) {
            is RootMarker -> {
                if (label != other.label) return false
            }
            else -> return false
        }
        return true
    }

    override fun hashCode(): Int {
        return label.hashCode()
    }

    override fun toString(): String = label
}
