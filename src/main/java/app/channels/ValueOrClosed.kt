package app.channels

/**
 * Holds either a value or a [Closed] token of a channel.
 */
@JvmInline
public value class ValueOrClosed<out T> @PublishedApi internal constructor(
    @PublishedApi internal val holder: Any?,
) {
    public companion object {
        /**
         * Shared plain [ChannelState] instance.
         */
        @JvmField
        internal val empty: ChannelState = ChannelState()
    }

    /**
     * A Closed holder prints as itself; any other holder, including null, prints as Value(...).
     */
    override fun toString(): String =
        when (holder) {
            is Closed -> holder.toString()
            else -> "Value($holder)"
        }
}
