package app.subscription.ui

import com.drarano.unify.R
import app.includes.IncludedCardBinding
import com.drarano.unify.model.UiSubscription

/**
 * The plan-card branches of SubscriptionClickHandler index 0 for another version's plan levels
 * (NOT_SUBSCRIBE_YET, PRIME, AQUILA_CNVR, GO, INTERNAL), which this version's PlanLevel lacks, so
 * no subscription ever reaches them. Kept out of the build.
 */
fun SubscriptionClickHandler.bindOtherVersionPlanLevel(subscription: UiSubscription, cardBinding: IncludedCardBinding) {
                    when (subscription.planLevel) {
                        UiSubscription.PlanLevel.NOT_SUBSCRIBE_YET -> {
                            cardBinding.planName.text = fragment.getString(R.string.free_plan)
                            cardBinding.planIcon.setImageResource(R.drawable.theme_free_plan)
                        }

                        UiSubscription.PlanLevel.PRIME -> {
                            if (subscription.isTrial) {
                                // The prefix match ignores case. Trials without this prefix get
                                // the regular prime name and icon.
                                if (subscription.externalCode.startsWith("mydlinkcnvr004", true)) {
                                    cardBinding.planName.text = fragment.getString(R.string.prime_plan_trial)
                                    cardBinding.planIcon.setImageResource(R.drawable.theme_promotion_plan_trial)
                                } else {
                                    cardBinding.planName.text = fragment.getString(R.string.prime_plan)
                                    cardBinding.planIcon.setImageResource(R.drawable.theme_promotion_plan)
                                }
                            } else {
                                cardBinding.planName.text = fragment.getString(R.string.prime_plan)
                                cardBinding.planIcon.setImageResource(R.drawable.theme_promotion_plan)
                            }
                        }

                        UiSubscription.PlanLevel.AQUILA_CNVR -> {
                            cardBinding.planName.text = fragment.getString(R.string.aquila_cnvr)
                            cardBinding.planIcon.setImageResource(R.drawable.theme_paidplan_aquila_cnvr)
                        }

                        UiSubscription.PlanLevel.GO -> {
                            cardBinding.planName.text = fragment.getString(R.string.go_plan)
                            cardBinding.planIcon.setImageResource(R.drawable.theme_paidplan_go)
                        }

                        UiSubscription.PlanLevel.INTERNAL -> {
                            cardBinding.planName.text = fragment.getString(R.string.xtra_plan)
                            cardBinding.planIcon.setImageResource(R.drawable.theme_paidplan_xtra)
                        }
                        else -> {}
                    }
}
