package app.events

class SubscriptionLambda(private val fragment: EventListFragment, private val mode: Int) :
    Function2<String, Long, Boolean> {
    override fun invoke(p1: String, p2: Long): Boolean {
        when (mode) {
            // The arguments are swapped on the way in: p2 becomes a Long and p1 a String. Both
            // modes are identical: true while a known subscription still covers the clip time.
            0 -> return !fragment.sharedSubscriptionViewModel.isSubscriptionExpired((p2 as Number).toLong(), p1 as String)
            else -> return !fragment.sharedSubscriptionViewModel.isSubscriptionExpired((p2 as Number).toLong(), p1 as String)
        }
    }
}
