/*
 * Fixed table of resource ids and display flags for plan upgrade states, which can be put into a
 * Parcel by constant name. Each constant pairs a title, subtitle, icon, button text and message
 * resource with four booleans, and the constants ending in _BUNDLE repeat the set with their own
 * icons and titles. writeToParcel writes the constant name and CREATOR looks it up again with
 * valueOf, so both sides must know the same names.
 */
package app.plan

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A resource field holding 0 carries no resource, as 0 is Resources.ID_NULL, so readers should
 * check it before resolving; subtitleRes is 0 on every constant except FREE_OR_NO_PLAN_PROMOTION
 * and FREE_OR_NO_PLAN_PROMOTION_BUNDLE.
 */
enum class PlanUpgradeKind(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @DrawableRes val iconRes: Int,
    @StringRes val buttonTextRes: Int,
    val hasPrimaryButton: Boolean,
    val isSuccess: Boolean,
    val hasBadge: Boolean,
    val showPrice: Boolean,
    @StringRes val messageRes: Int
) : Parcelable {

    /**
     * Together with FREE_OR_NO_PLAN_PROMOTION_BUNDLE, the only constants with hasPrimaryButton and
     * showPrice true.
     */
    FREE_OR_NO_PLAN_PROMOTION(
        titleRes = 2131756158,
        subtitleRes = 2131756164,
        iconRes = 2131232068,
        buttonTextRes = 2131757534,
        hasPrimaryButton = true,
        isSuccess = false,
        hasBadge = false,
        showPrice = true,
        messageRes = 2131758063
    ),
    /**
     * Icons follow the name: constants not ending in _BUNDLE use 2131232068, or 2131232067 when
     * the name has SUCCESS; those ending in _BUNDLE use 2131232064 and 2131232065 the same way.
     * Every SUCCESS constant shares messageRes 2131756221.
     */
    FREE_OR_NO_PLAN_PROMOTION_SUCCESS(
        titleRes = 2131757535,
        subtitleRes = 0,
        iconRes = 2131232067,
        buttonTextRes = 2131757536,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131756221
    ),
    /**
     * Differs from PAID_PLAN_UPGRADE only in buttonTextRes and shares every other value.
     */
    PROMOTION_PLAN_FREE_UPGRADE(
        titleRes = 2131758485,
        subtitleRes = 0,
        iconRes = 2131232068,
        buttonTextRes = 2131757538,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755508
    ),
    /**
     * Has its own title, unlike PROMOTION_PLAN_FREE_UPGRADE and PAID_PLAN_UPGRADE, which share
     * titleRes 2131758485.
     */
    BUNDLE_PLAN_FREE_UPGRADE(
        titleRes = 2131757122,
        subtitleRes = 0,
        iconRes = 2131232068,
        buttonTextRes = 2131757103,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755508
    ),
    PROMOTION_PLAN_FREE_UPGRADE_SUCCESS(
        titleRes = 2131758495,
        subtitleRes = 0,
        iconRes = 2131232067,
        buttonTextRes = 2131757539,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131756221
    ),
    /**
     * Non-success HIGHEST constants share messageRes 2131755469, while the non-success
     * PLAN_FREE_UPGRADE and PAID_PLAN_UPGRADE constants share 2131755508.
     */
    PROMOTION_HIGHEST_PLAN_UPGRADE(
        titleRes = 2131756064,
        subtitleRes = 0,
        iconRes = 2131232068,
        buttonTextRes = 2131757532,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755469
    ),
    /**
     * Same values as PROMOTION_HIGHEST_PLAN_UPGRADE except buttonTextRes.
     */
    BUNDLE_HIGHEST_PLAN_UPGRADE(
        titleRes = 2131756064,
        subtitleRes = 0,
        iconRes = 2131232068,
        buttonTextRes = 2131757490,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755469
    ),
    PROMOTION_HIGHEST_PLAN_UPGRADE_SUCCESS(
        titleRes = 2131756066,
        subtitleRes = 0,
        iconRes = 2131232067,
        buttonTextRes = 2131757533,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131756221
    ),
    PAID_PLAN_UPGRADE(
        titleRes = 2131758485,
        subtitleRes = 0,
        iconRes = 2131232068,
        buttonTextRes = 2131757537,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755508
    ),
    /**
     * hasBadge is true here, on PAID_HIGHEST_PLAN_UPGRADE_SUCCESS and on their two _BUNDLE forms,
     * and nowhere else; PROMOTION_PLAN_FREE_UPGRADE_SUCCESS has the same values but no badge.
     */
    PAID_PLAN_UPGRADE_SUCCESS(
        titleRes = 2131758495,
        subtitleRes = 0,
        iconRes = 2131232067,
        buttonTextRes = 2131757539,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = true,
        showPrice = false,
        messageRes = 2131756221
    ),
    PAID_HIGHEST_PLAN_UPGRADE(
        titleRes = 2131756064,
        subtitleRes = 0,
        iconRes = 2131232068,
        buttonTextRes = 2131757531,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755469
    ),
    PAID_HIGHEST_PLAN_UPGRADE_SUCCESS(
        titleRes = 2131756066,
        subtitleRes = 0,
        iconRes = 2131232067,
        buttonTextRes = 2131757533,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = true,
        showPrice = false,
        messageRes = 2131756221
    ),
    /**
     * titleRes is 0 here, so this state has a subtitle but no title.
     */
    FREE_OR_NO_PLAN_PROMOTION_BUNDLE(
        titleRes = 0,
        subtitleRes = 2131756164,
        iconRes = 2131232064,
        buttonTextRes = 2131757534,
        hasPrimaryButton = true,
        isSuccess = false,
        hasBadge = false,
        showPrice = true,
        messageRes = 2131758063
    ),
    FREE_OR_NO_PLAN_PROMOTION_SUCCESS_BUNDLE(
        titleRes = 2131757535,
        subtitleRes = 0,
        iconRes = 2131232065,
        buttonTextRes = 2131758669,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131756221
    ),
    BUNDLE_PLAN_FREE_UPGRADE_BUNDLE(
        titleRes = 2131757122,
        subtitleRes = 0,
        iconRes = 2131232064,
        buttonTextRes = 2131757103,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755508
    ),
    /**
     * Holds exactly the same values as BUNDLE_PLAN_FREE_UPGRADE_BUNDLE, so the two can be told
     * apart only by identity or name, not by their fields.
     */
    PROMOTION_PLAN_FREE_UPGRADE_BUNDLE(
        titleRes = 2131757122,
        subtitleRes = 0,
        iconRes = 2131232064,
        buttonTextRes = 2131757103,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755508
    ),
    PROMOTION_PLAN_FREE_UPGRADE_SUCCESS_BUNDLE(
        titleRes = 2131758495,
        subtitleRes = 0,
        iconRes = 2131232065,
        buttonTextRes = 2131757539,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131756221
    ),
    /**
     * HIGHEST constants ending in _BUNDLE use title 2131757121, where the non-bundle HIGHEST
     * constants use 2131756064.
     */
    BUNDLE_HIGHEST_PLAN_UPGRADE_BUNDLE(
        titleRes = 2131757121,
        subtitleRes = 0,
        iconRes = 2131232064,
        buttonTextRes = 2131757490,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755469
    ),
    PROMOTION_HIGHEST_PLAN_UPGRADE_BUNDLE(
        titleRes = 2131757121,
        subtitleRes = 0,
        iconRes = 2131232064,
        buttonTextRes = 2131757532,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755469
    ),
    PROMOTION_HIGHEST_PLAN_UPGRADE_SUCCESS_BUNDLE(
        titleRes = 2131756066,
        subtitleRes = 0,
        iconRes = 2131232065,
        buttonTextRes = 2131757533,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131756221
    ),
    PAID_PLAN_UPGRADE_BUNDLE(
        titleRes = 2131757122,
        subtitleRes = 0,
        iconRes = 2131232064,
        buttonTextRes = 2131757537,
        hasPrimaryButton = false,
        isSuccess = false,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755508
    ),
    PAID_PLAN_UPGRADE_SUCCESS_BUNDLE(
        titleRes = 2131758495,
        subtitleRes = 0,
        iconRes = 2131232065,
        buttonTextRes = 2131757539,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = true,
        showPrice = false,
        messageRes = 2131756221
    ),
    PAID_HIGHEST_PLAN_UPGRADE_BUNDLE(
        titleRes = 2131757121,
        subtitleRes = 0,
        iconRes = 2131232064,
        buttonTextRes = 2131757531,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = false,
        showPrice = false,
        messageRes = 2131755469
    ),
    PAID_HIGHEST_PLAN_UPGRADE_SUCCESS_BUNDLE(
        titleRes = 2131756066,
        subtitleRes = 0,
        iconRes = 2131232065,
        buttonTextRes = 2131757533,
        hasPrimaryButton = false,
        isSuccess = true,
        hasBadge = true,
        showPrice = false,
        messageRes = 2131756221
    );

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, so parcels stay tied to names: renaming a constant breaks
        // reading parcels written before the rename, while reordering constants does not.
        dest.writeString(name)
    }

    companion object {
        /**
         * For example, PAID_PLAN_UPGRADE is written as the string "PAID_PLAN_UPGRADE", and valueOf
         * returns that same constant; a null string fails with NullPointerException from the !!.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PlanUpgradeKind> = object : Parcelable.Creator<PlanUpgradeKind> {
            // A name that is no constant throws IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            // Returns an array of nulls of the given size for the framework to fill.
            override fun newArray(size: Int) = arrayOfNulls<PlanUpgradeKind>(size)
        }
    }
}
