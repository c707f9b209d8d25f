/*
 * Holds one subscription for display and derives from it the plan checks, the devices in the plan
 * and the next plan to offer. Ranking between plans uses PlanLevel.level, not value. Each derived
 * property is recomputed on every access.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.uaprepository.model.BillingExtension
import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Type
import com.drarano.unify.R
import java.util.Date

data class UiSubscription(
    val id: Int,
    val subscriptionUid: String,
    val deviceInPlan: List<String>,
    val name: String,
    val state: State,
    val planType: Type,
    val expiredDate: Date,
    val cancelDate: Date?,
    val planLevel: PlanLevel,
    val subscriptionCycle: SubscriptionCycle,
    val maxDeviceCount: Int,
    val maxFavoriteCount: Int,
    val clipReservedDay: Int,
    val isTrial: Boolean,
    val validPoint: Long,
    val planOrderType: PlanOrderType,
    val extensionList: List<BillingExtension>,
    val isLatest: Boolean,
    val skuType: String,
    val skuCode: String,
    val externalCode: String,
) {
    fun isActive(): Boolean = state == State.ACTIVE

    fun isPurchasedPlan(): Boolean {
        // A subscription with a cancel date never counts as purchased, even when its level and
        // order type would qualify.
        return planLevel != PlanLevel.FREE_TRAIL &&
            planType != Type.PROMOTION &&
            planOrderType != PlanOrderType.TYPE_EXTENSION &&
            planOrderType != PlanOrderType.TYPE_INTERNAL &&
            cancelDate == null
    }

    fun isSupportVideoMonitoringPlan(): Boolean {
        return planLevel != PlanLevel.FREE_TRAIL
    }

    // Entries in deviceInPlan are "<id>.<channel>"; entries without a channel are skipped
    val deviceList: List<DeviceUniqueId>
        get() {
            val deviceList = arrayListOf<DeviceUniqueId>()
            deviceInPlan.forEach {
                val splitD = it.split(".")
                if (splitD.size > 1) {
                    // Only the first two dot-separated parts are used, so "ABC.3" gives id "ABC"
                    // and uid 3, and idx is always 0; a non-numeric second part makes toInt throw.
                    deviceList.add(DeviceUniqueId(splitD[0], uid = splitD[1].toInt(), idx = 0))
                }
            }
            return deviceList
        }

    val upperPlan: PlanLevel
        get() {
            // PRO_PLUS falls through the else branch and keeps this default, so the top plan
            // offers itself.
            var upperPlan = PlanLevel.PRO_PLUS
            when (planLevel) {
                PlanLevel.FREE_TRAIL -> upperPlan = PlanLevel.BASIC
                PlanLevel.LITE -> upperPlan = PlanLevel.BASIC
                PlanLevel.BASIC -> upperPlan = PlanLevel.PREMIUM
                PlanLevel.PREMIUM -> upperPlan = PlanLevel.PRO
                PlanLevel.PRO -> upperPlan = PlanLevel.PRO_PLUS
                else -> {}
            }
            return upperPlan
        }

    fun isTopPlanLevel(): Boolean {
        // Only PRO_PLUS, at level 5, has no higher level, so this is true only for it.
        return !PlanLevel.values().any() { it.level > planLevel.level }
    }

    /**
     * value and level differ in order: LITE has value 5 but level 1, ranking it between FREE_TRAIL
     * and BASIC.
     */
    enum class PlanLevel(val value: Int, val stringRes: Int, val level: Int) {
        FREE_TRAIL(0, R.string.plan_free_trial, 0),
        BASIC(1, R.string.plan_basic, 2),
        PREMIUM(2, R.string.plan_premium, 3),
        PRO(3, R.string.plan_pro, 4),
        LITE(5, R.string.plan_lite, 1),
        PRO_PLUS(6, R.string.plan_pro_plus, 5);
    }

    enum class SubscriptionCycle(val stringRes: Int) {
        MONTH(R.string.month),
        YEAR(R.string.year),
        DAY(R.string.day),
    }
}
