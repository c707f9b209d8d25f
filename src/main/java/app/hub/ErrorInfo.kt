package app.hub

/**
 * Why the Zigbee hub could not be reached; HubErrorFragment's "Error Type" argument 1, 2 and 3 in
 * this order.
 */
enum class ErrorInfo {
    NotFoundHub,
    NotHubOnline,
    HubInDiffLan
}
