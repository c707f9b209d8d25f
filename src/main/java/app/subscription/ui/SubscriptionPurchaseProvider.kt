package app.subscription.ui

/** The store a plan was bought in, read from the last three characters of its external code. */
enum class SubscriptionPurchaseProvider { AS, GP, SF, FT, PL }

/** The app a plan was bought for, read from the start of its external code. */
enum class SubscriptionPurchaseApp { AQ_AI, solsalix, UNKNOW }
