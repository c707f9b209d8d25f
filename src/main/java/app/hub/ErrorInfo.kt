package app.hub

/**
 * Why the Zigbee hub could not be reached; HubErrorFragment's "Error Type" argument 1, 2 and 3 in
 * this order.
 */
enum class ErrorInfo {
    NotFoundHub,
    NotHubOnline,
    HubInDiffLan;

    /** The "Error Type" argument HubErrorFragment reads for this reason: 1, 2 or 3. */
    val errorType: Int get() = ordinal + 1
}
