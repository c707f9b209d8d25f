/*
 * Holds a version as integer parts, reading missing ones as -1, and builds equality, hashing,
 * compatibility and dotted printing on them.
 */
package app.version

/**
 * Represents a version made of numeric parts. Provides comparison logic for the numbers.
 */
abstract class VersionNumber internal constructor(private vararg val parts: Int) {
    private val major = parts.getOrElse(0) { -1 }
    private val minor = parts.getOrElse(1) { -1 }
    private val patch = parts.getOrElse(2) { -1 }
    private val extras = if (parts.size > 3) parts.toList().drop(3) else listOf()

    fun isCompatibleWith(ourVersion: VersionNumber): Boolean {
        // Zero major needs equal major and minor; otherwise majors must match and this minor must
        // not exceed ourVersion's, e.g. 1.2 suits 1.3 but not 1.1.
        return major.let { if(0 == it) (0 == ourVersion.major) && (minor == ourVersion.minor) else (major == ourVersion.major) && (minor <= ourVersion.minor) }
    }

    override fun equals(other: Any?): Boolean {
        // Requires the same runtime subclass, so subclasses with equal parts differ.
        return other != null && javaClass == other.javaClass
                && major == (other as VersionNumber).major
                && minor == other.minor
                && patch == other.patch
                && extras == other.extras
    }

    override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extras.hashCode()
        return result
    }

    /**
     * Stops at the first -1 part; with no parts it prints unknown.
     */
    override fun toString() = parts.takeWhile { it != -1 }
        .ifEmpty { listOf("unknown") }
                .joinToString(".")
}
