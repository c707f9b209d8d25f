package app.welbenor.subscription

/** The Welbenor plan picked on the plan screen: professional monitoring or self monitoring. */
enum class PlanType { Professional, Self }
