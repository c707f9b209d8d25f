package welbenor.subscribe

/**
 * The screen the Welbenor tab shows to an account without an active Welbenor subscription: the
 * service introduction with its price, whose button leads to choosing a plan.
 */
typealias WelbenorSubscribeFragment = app.welbenor.subscription.WelbenorIntroFragment
