/*
 * Predicate for removeAll that matches a UiProduct with has_trial 1 and a MON interval; other
 * types throw.
 */
package app.promotion

import com.drarano.unify.model.UiProduct

// 篩選出 has_trial == 1 且間隔為 "MON" 的產品
    object TrialMonthlyFilter : (Any) -> Boolean {
        override fun invoke(p1: Any): Boolean {
            val product = p1 as UiProduct
            return product.has_trial == 1 && product.interval == "MON"
        }
    }
