/*
 * Chooses which plan-upgrade result the special-offer screen shows. Callers set isPromotion,
 * isBundle and the current subscription, then call refresh or resolveResult. That call reads those
 * values once and posts exactly one PlanUpgradeKind into resultLiveData, which uiState hands to
 * the binder. Nothing recomputes on its own, so a changed flag or subscription needs another call.
 * The two injected no-argument actions are handed out unchanged through read-only properties.
 */
package com.drarano.unify.ui.subscription.specialOffer

import androidx.lifecycle.MutableLiveData

import app.plan.PlanUpgradeKind
import app.plan.PlanUpgradeKind.*
import app.specialoffer.ConditionDialog
import app.viewmodel.NoArgActionRef

import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.uaprepository.model.Product
import com.drarano.uaprepository.model.Type
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.base.BaseViewModel

class SpecialOfferViewModel(
    private val primaryUseCase: NoArgActionRef,
    private val secondaryUseCase: NoArgActionRef,
) : BaseViewModel() {

    /**
     * resolveResult reads neither device nor product; only the two flags and subscriptionLiveData
     * steer the result.
     */
    var device: UiDevice? = null
    var product: Product? = null
    /**
     * With these defaults and no subscription set, resolveResult takes the non-promotion bundle
     * path and yields FREE_OR_NO_PLAN_PROMOTION_BUNDLE.
     */
    var isBundle: Boolean = true
    var isPromotion: Boolean = false

    /**
     * It is written through value, which LiveData allows only on the main thread, so resolveResult
     * and refresh must run there.
     */
    val resultLiveData = MutableLiveData<PlanUpgradeKind>()

    /** The result as the offer screen's binder reads it. */
    val uiState: MutableLiveData<PlanUpgradeKind> get() = resultLiveData

    /** The offer's action link: the factory's first use case, CloudRecordingCoordinator.toIntroductionPage. */
    val onActionClick: NoArgActionRef get() = primaryUseCase

    /** The "go to automations" button: the factory's second use case, AutomationCoordinator.start. */
    val openAutomations: NoArgActionRef get() = secondaryUseCase

    /** Recomputes the result after the product is stored. */
    fun refresh() = resolveResult()
    /**
     * resolveResult reads this value but does not observe it, so storing a new subscription leaves
     * resultLiveData stale until refresh runs again. A null value counts the same as an expired
     * plan.
     */
    val subscriptionLiveData = MutableLiveData<UiSubscription?>()

    /**
     * Every path ends in exactly one write to resultLiveData. The plan level is looked up in
     * ConditionDialog.planLevelMap by the planLevel enum's ordinal, and a null planLevel becomes
     * -1. Any level other than 1, 2 or 3 falls back to the branch's FREE_OR_NO_PLAN kind.
     */
    fun resolveResult() {
        // Promotion results carry the _SUCCESS suffix, and within each half the bundle and
        // non-bundle blocks differ only by the _BUNDLE suffix.
        if (isPromotion) {
            if (isBundle) {
                // Expiry is tested before the plan type, so an expired promotion or paid plan
                // still gets the free result.
                if (subscriptionLiveData.value?.isExpired() == true || subscriptionLiveData.value == null) {
                    resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_SUCCESS_BUNDLE
                } else if (subscriptionLiveData.value?.planType == Type.PROMOTION) {
                    // Under the promotion flag only planType is checked, not planOrderType. For
                    // example, a live PROMOTION plan whose level maps to 2 gives
                    // PROMOTION_PLAN_FREE_UPGRADE_SUCCESS_BUNDLE, and one that maps to 3 gives
                    // PROMOTION_HIGHEST_PLAN_UPGRADE_SUCCESS_BUNDLE.
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PROMOTION_PLAN_FREE_UPGRADE_SUCCESS_BUNDLE
                        3 -> resultLiveData.value = PROMOTION_HIGHEST_PLAN_UPGRADE_SUCCESS_BUNDLE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_SUCCESS_BUNDLE
                        }
                    }
                } else {
                    // Here any live plan whose type is not PROMOTION, including one with a null
                    // planType, is treated as paid.
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PAID_PLAN_UPGRADE_SUCCESS_BUNDLE
                        3 -> resultLiveData.value = PAID_HIGHEST_PLAN_UPGRADE_SUCCESS_BUNDLE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_SUCCESS_BUNDLE
                        }
                    }
                }
            } else {
                // Runs the same tests as the bundle block above, ending in the plain _SUCCESS
                // kinds.
                if (subscriptionLiveData.value?.isExpired() == true || subscriptionLiveData.value == null) {
                    resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_SUCCESS
                } else if (subscriptionLiveData.value?.planType == Type.PROMOTION) {
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PROMOTION_PLAN_FREE_UPGRADE_SUCCESS
                        3 -> resultLiveData.value = PROMOTION_HIGHEST_PLAN_UPGRADE_SUCCESS
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_SUCCESS
                        }
                    }
                } else {
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PAID_PLAN_UPGRADE_SUCCESS
                        3 -> resultLiveData.value = PAID_HIGHEST_PLAN_UPGRADE_SUCCESS
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_SUCCESS
                        }
                    }
                }
            }
        } else {
            // Without the promotion flag, a PROMOTION plan is split further by planOrderType into
            // promotion and bundle results.
            if (isBundle) {
                if (subscriptionLiveData.value?.isExpired() == true || subscriptionLiveData.value == null) {
                    resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_BUNDLE
                } else if (subscriptionLiveData.value?.planType == Type.PROMOTION && subscriptionLiveData.value?.planOrderType == PlanOrderType.TYPE_PROMOTION) {
                    // Reached only when planType is PROMOTION and planOrderType is TYPE_PROMOTION.
                    // A PROMOTION plan with an order type other than these two ends in the paid
                    // block below.
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PROMOTION_PLAN_FREE_UPGRADE_BUNDLE
                        3 -> resultLiveData.value = PROMOTION_HIGHEST_PLAN_UPGRADE_BUNDLE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_BUNDLE
                        }
                    }
                } else if (subscriptionLiveData.value?.planType == Type.PROMOTION && subscriptionLiveData.value?.planOrderType == PlanOrderType.TYPE_BUNDLE) {
                    // Worked case: with isPromotion false and isBundle true, a live PROMOTION plan
                    // ordered as TYPE_BUNDLE whose level maps to 3 gives
                    // BUNDLE_HIGHEST_PLAN_UPGRADE_BUNDLE, while a level that maps to 0 gives
                    // FREE_OR_NO_PLAN_PROMOTION_BUNDLE.
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = BUNDLE_PLAN_FREE_UPGRADE_BUNDLE
                        3 -> resultLiveData.value = BUNDLE_HIGHEST_PLAN_UPGRADE_BUNDLE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_BUNDLE
                        }
                    }
                } else {
                    // Paid plans keep the same fallback, so a level outside 1 to 3 shows the free
                    // kind rather than a paid one.
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PAID_PLAN_UPGRADE_BUNDLE
                        3 -> resultLiveData.value = PAID_HIGHEST_PLAN_UPGRADE_BUNDLE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION_BUNDLE
                        }
                    }
                }
            } else {
                // Mirrors the non-promotion bundle block, using the kinds without the _BUNDLE
                // suffix.
                if (subscriptionLiveData.value?.isExpired() == true || subscriptionLiveData.value == null) {
                    resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION
                } else if (subscriptionLiveData.value?.planType == Type.PROMOTION && subscriptionLiveData.value?.planOrderType == PlanOrderType.TYPE_PROMOTION) {
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PROMOTION_PLAN_FREE_UPGRADE
                        3 -> resultLiveData.value = PROMOTION_HIGHEST_PLAN_UPGRADE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION
                        }
                    }
                } else if (subscriptionLiveData.value?.planType == Type.PROMOTION && subscriptionLiveData.value?.planOrderType == PlanOrderType.TYPE_BUNDLE) {
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = BUNDLE_PLAN_FREE_UPGRADE
                        3 -> resultLiveData.value = BUNDLE_HIGHEST_PLAN_UPGRADE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION
                        }
                    }
                } else {
                    // This is the last fallback of the whole decision, with both flags false and a
                    // live plan that fails both PROMOTION order checks. For example, a level that
                    // maps to 1 gives PAID_PLAN_UPGRADE.
                    when (subscriptionLiveData.value?.planLevel?.let { ConditionDialog.planLevelMap[it.ordinal] } ?: -1) {
                        1, 2 -> resultLiveData.value = PAID_PLAN_UPGRADE
                        3 -> resultLiveData.value = PAID_HIGHEST_PLAN_UPGRADE
                        else -> {
                            resultLiveData.value = FREE_OR_NO_PLAN_PROMOTION
                        }
                    }
                }
            }
        }
    }

}
