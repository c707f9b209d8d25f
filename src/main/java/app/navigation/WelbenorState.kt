package app.navigation

import com.drarano.unify.model.UiSubscriptionWelbenor

data class WelbenorState(
    val subscription: UiSubscriptionWelbenor?
) : NavigationState() {
    /**
     * The label is WELBENOR, and the field prints as uiSubscription, not under its property name.
     */
    override fun toString(): String = "WELBENOR(uiSubscription=$subscription)"
}
