/*
 * True only for products with has_trial == 1 and the monthly interval "MON".
 */
package app.plans

import com.drarano.unify.model.UiProduct

object MonthlyTrialFilter: Function1<UiProduct, Boolean> {
    override fun invoke(p: UiProduct): Boolean = p.has_trial == 1 && p.interval == "MON"
}
