package app.specialoffer

import com.drarano.unify.model.UiSubscription

/**
 * The switch table SpecialOfferViewModel reads the current plan level through (by the level's
 * ordinal): BASIC and PREMIUM (1 and 2) can still be upgraded, PRO (3) is the highest plan an offer
 * upgrades to; any other level maps to 0 and takes the free-or-no-plan result.
 */
object ConditionDialog {
    @JvmField
    val planLevelMap = IntArray(UiSubscription.PlanLevel.values().size).apply {
        this[UiSubscription.PlanLevel.BASIC.ordinal] = 1
        this[UiSubscription.PlanLevel.PREMIUM.ordinal] = 2
        this[UiSubscription.PlanLevel.PRO.ordinal] = 3
    }
}
