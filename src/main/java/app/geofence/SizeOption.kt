package app.geofence

/**
 * The geofence sizes the size sheet offers, in its order: small, medium, large. The size pick
 * (ViewClickLambda's size branch) maps them by ordinal to the stored size.
 */
enum class SizeOption {
    Small,
    Medium,
    Large,
}
