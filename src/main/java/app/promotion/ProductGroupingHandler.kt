/*
 * Sorts a product list into the per-level lists held on PromoCodeDialog, or closes the dialog,
 * depending on the kind given at construction. With kind 0 each observed list is split by plan
 * level, and SubscriptionActionHandler later searches those lists when confirm is pressed. Any
 * other kind ignores its argument and dismisses the sheet.
 */
package app.promotion

import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription

// 產品分組處理
    class ProductGroupingHandler(
        val fragment: PromoCodeDialog, val kind: Int
    ) : (Any) -> Unit {
        override fun invoke(p1: Any) {
            when (kind) {
                0 -> {
                    // The cast is unchecked, so a list of some other element type fails only when
                    // an element is read as a UiProduct.
                    val products = p1 as List<UiProduct>
                    // An empty list returns before clearing, so the groups from the last non-empty
                    // list stay in place.
                    if (products.isNotEmpty()) {
                        // 清空之前的分類
                        fragment.trialProducts.clear()
                        fragment.freeTrialProducts.clear()
                        fragment.basicProducts.clear()
                        fragment.premiumProducts.clear()
                        fragment.proProducts.clear()
                        fragment.liteProducts.clear()
                        fragment.proPlusProducts.clear()
                        // Products keep their input order within each list, and
                        // SubscriptionActionHandler takes the first one whose interval matches.
                        products.forEach { product ->
                            when (product.level) {
                                UiSubscription.PlanLevel.FREE_TRAIL -> {
                                    fragment.freeTrialProducts.add(product)
                                }

                                UiSubscription.PlanLevel.BASIC -> {
                                    fragment.basicProducts.add(product)
                                }

                                UiSubscription.PlanLevel.PREMIUM -> {
                                    // Check if interval is monthly ("MON") or yearly ("YEA")
                                    if (product.interval == "MON") {
                                        // Monthly premium products are split on has_trial. In
                                        // premium free trial mode only trial ones are kept, and
                                        // each goes into both trialProducts and premiumProducts.
                                        // Otherwise only non-trial ones go to premiumProducts. For
                                        // example, a monthly product with has_trial 0 is dropped
                                        // in trial mode and kept otherwise.
                                        if (fragment.subscriptionViewModel.value.isPremiumFreeTrial()) {
                                            if (product.has_trial == 1) {
                                                fragment.trialProducts.add(product)
                                                fragment.premiumProducts.add(product)
                                            }
                                        } else {
                                            if (product.has_trial == 1) {

                                            } else {
                                                fragment.premiumProducts.add(product)
                                            }

                                        }
                                    } else if (product.interval == "YEA") {
                                        // Yearly premium products are kept whatever has_trial is.
                                        // Premium products with any other interval go to no list.
                                        fragment.premiumProducts.add(product)
                                    }
                                }

                                UiSubscription.PlanLevel.PRO -> {
                                    fragment.proProducts.add(product)
                                }

                                UiSubscription.PlanLevel.LITE -> {
                                    fragment.liteProducts.add(product)
                                }

                                UiSubscription.PlanLevel.PRO_PLUS -> {
                                    fragment.proPlusProducts.add(product)
                                }

                                else -> {
                                }
                            }
                        }

                        // Outside premium free trial mode, monthly trial products are taken back
                        // out of trialProducts.
                        if (!fragment.subscriptionViewModel.value.isPremiumFreeTrial()) {
                            fragment.trialProducts.removeAll(TrialMonthlyFilter)
                        }
                    }
                }

                else -> {
                    // The close button builds this handler with kind 1, which lands here.
                    fragment.dismissDialog()
                }
            }

        }
    }
