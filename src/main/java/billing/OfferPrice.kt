package billing

/**
 * One pricing phase of a store offer: its price as the store formats it, its ISO 8601 billing period
 * (e.g. P1M) and how many periods it runs.
 */
data class OfferPrice(
    val formattedPrice: String,
    val billingPeriod: String,
    val cycleCount: Int
) {
    /** The billing period under the name the subscription detail screen reads it by. */
    val period: String get() = billingPeriod

    /** The price and the period under the names the plan details sheet reads them by. */
    val costText: String get() = formattedPrice
    val periodUnit: String get() = billingPeriod
    val periodValue: Int get() = cycleCount

    companion object {
        /** A store offer's pricing phase as the screens read it. */
        @JvmStatic
        fun of(phase: com.android.billingclient.api.ProductDetails.PricingPhase) =
            OfferPrice(phase.formattedPrice, phase.billingPeriod, phase.billingCycleCount)
    }
}
