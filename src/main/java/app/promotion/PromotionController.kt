package app.promotion

import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.model.PromotionOffer

/**
 * An offers list screen (active, used, expired offers): the offer list's rows report a tapped offer
 * to it.
 */
interface PromotionController : ScreenCallbacks {
    fun onOfferSelected(offer: PromotionOffer)
}
