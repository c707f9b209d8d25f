package app.channels

/**
 * Channel state telling that the channel is closed, with the optional [cause].
 */
public class Closed(@JvmField public val cause: Throwable?) : ChannelState() {
    /**
     * Two Closed states are equal exactly when their causes are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is Closed && cause == other.cause

    /**
     * Consistent with equals: a null cause hashes to 0.
     */
    override fun hashCode(): Int =
        cause?.hashCode() ?: 0

    override fun toString(): String = "Closed($cause)"
}
