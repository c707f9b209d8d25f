/*
 * Bundles one store product, one of its subscription offers, the app's product model and that
 * offer's converted pricing phases into one list item. Equality and hashing cover all four fields,
 * and a null field hashes as 0, so two items built from the same inputs compare equal.
 */
package app.subscription2

import com.android.billingclient.api.ProductDetails
import billing.OfferPrice
import com.drarano.unify.model.UiProduct

class OfferData(
    val productDetail: ProductDetails?,
    val subscriptionOfferDetail: ProductDetails.SubscriptionOfferDetails?,
    val uiProduct: UiProduct,
    val pricingPhaseList: List<OfferPrice>?
) {
    /** The offer's product, as the plan details sheet reads it. */
    val solsalixProduct: UiProduct get() = uiProduct

    override fun equals(other: Any?): Boolean {if (this === other) return true
        if (other !is OfferData) return false
        if (productDetail != other.productDetail) return false
        if (subscriptionOfferDetail != other.subscriptionOfferDetail) return false
        if (uiProduct != other.uiProduct) return false
        if (pricingPhaseList != other.pricingPhaseList) return false
        return true
    }

    /**
     * Combines the four hashes in the same order equals checks them, using the factor 31; with
     * every field null except uiProduct, the result is 31 * uiProduct.hashCode().
     */
    override fun hashCode(): Int {
        var result = productDetail?.hashCode() ?: 0
        result = 31 * result + (subscriptionOfferDetail?.hashCode() ?: 0)
        result = 31 * result + uiProduct.hashCode()
        result = 31 * result + (pricingPhaseList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OfferData(product_detail=$productDetail, subscription_offer_detail=$subscriptionOfferDetail" +
            ", acme_product=$uiProduct, pricing_phase_list=$pricingPhaseList)"
    }

}
