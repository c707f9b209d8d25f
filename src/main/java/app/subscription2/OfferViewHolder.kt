/*
 * Fills one plan row from an OfferData: it sorts the offer id into a purchase type, shows the
 * icon, title, price and feature counts of the UiProduct, and wires the subscribe button back to
 * the owning PlansFragment. The item and controller are cast directly, so any item that is not an
 * OfferData, or any controller that is not a PlansFragment, throws ClassCastException.
 */
package app.subscription2

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.drarano.unify.model.UiProduct

class OfferViewHolder(itemView: View) : ControlledViewHolder(itemView) {
    private var planIcon: ImageView? = null
    private var planNameText: TextView? = null
    private var priceText: TextView? = null
    private var deviceCountText: TextView? = null
    private var spaceText: TextView? = null
    private var favoriteCountText: TextView? = null
    private var emptyText: TextView? = null
    private var descriptionText: TextView? = null
    private var subscribeButton: Button? = null

    override fun bindController(itemObject: Any, controller: ScreenCallbacks) {
        val offer = itemObject as OfferData
        val plans = controller as PlansFragment
        val baseSub = offer.subscriptionOfferDetail
        val offerId = baseSub?.offerId
        // 1: free offer, 2: paid offer, 3: no offer id
        val purchaseType: Int = if (!offerId.isNullOrEmpty()) {
            // The match ignores case, so an offer id such as "Trial-FREE-week" gives 1, and a
            // non-empty id without that substring gives 2.
            if (baseSub?.offerId!!.contains("free", true)) {
                1
            } else {
                2
            }
        } else {
            3
        }
        // The views are looked up again on every bind, so each field refers to the current
        // itemView.
        planIcon = itemView.findViewById(R.id.icon_image)
        planNameText = itemView.findViewById(R.id.title_label)
        priceText = itemView.findViewById(R.id.price_text)
        deviceCountText = itemView.findViewById(R.id.device_count_text)
        spaceText = itemView.findViewById(R.id.space_text)
        favoriteCountText = itemView.findViewById(R.id.favorite_count_text)
        emptyText = itemView.findViewById(R.id.empty_text)
        descriptionText = itemView.findViewById(R.id.description_text)
        subscribeButton = itemView.findViewById(R.id.subscribe_button)
        val product: UiProduct = offer.uiProduct
        // The icon and title arrays are indexed by the level's ordinal, so each must hold an entry
        // for every level value.
        planIcon?.setImageResource(AppUtils.planIconRes[product.level.ordinal])
        planNameText?.text = ("${AppUtils.getStringRes(AppUtils.planTitleRes[product.level.ordinal])}")
        val pricingPhaseList = offer.pricingPhaseList
        // A price description is shown only when there are at least two pricing phases; one phase,
        // no phases or a null list leaves the text empty.
        priceText?.text = if (!pricingPhaseList.isNullOrEmpty()) {if (pricingPhaseList.size >= 2) {AppUtils.getPricingDescription(context, pricingPhaseList, purchaseType)
        } else {
                ""
            }
        } else {
            ""
        }
        deviceCountText?.text = (context.getString(R.string.plan_feature_cams_2, product.maxDeviceCount))
        spaceText?.text = (context.getString(R.string.plan_feature_gigabyte, product.space))
        favoriteCountText?.text = (context.getString(R.string.plan_feature_videos_2, product.maxFavoriteCount))
        emptyText?.text = ("")
        descriptionText?.text = (context.getString(R.string.choose_this_plan))
        // The tap goes through setDebouncedClick with 500 ms and hands the fragment, the value 13
        // and this row's offer to ViewClickLambda.
        AppUtils.setDebouncedClick(subscribeButton, 500L) { ViewClickLambda(plans, 13, offer)(it) }
    }

}
