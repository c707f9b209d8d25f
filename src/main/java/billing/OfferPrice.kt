package billing

/**
 * One pricing phase of a store offer: its price as the store formats it, its ISO 8601 billing period
 * (e.g. P1M) and how many periods it runs.
 */
data class OfferPrice(
    val formattedPrice: String,
    val billingPeriod: String,
    val cycleCount: Int
)
