/*
 * Builds the offers screen from a promotion or from two fallback offers. onCreateViewHook reads
 * the latest promotion, parses its JSON settings, and asks the subscription view model for the
 * offer whose id matches a fixed value. If that gives nothing, it loads two fixed product offers
 * into offerPool instead. setupListeners reads the state that the hook filled: with a matched
 * offer, the primary button buys it directly and the summary shows its pricing. Without one, the
 * button opens PlanDetailsSheet with the pooled offers, and the summary joins both of their
 * pricing texts; the IS_BINDING argument switches the secondary offer and which helper text shows.
 */
package app.subscription2

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.OffersBinding
import app.media.AppUtils.collectOfferEntries
import app.media.AppUtils.getPricingDescription
import app.media.AppUtils.getPricingSummary
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView as show
import app.ui.base.BaseFragment
import app.util.fromJson
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.freeTrial.FreeTrialViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import java.util.ArrayList

@Suppress("DEPRECATION")
class OffersFragment() : BaseFragment<OffersBinding>() {
	
	/* ------------------------------ Fields ------------------------------ */
	
	private var isBindingFlow = false
	/**
	 * Read once per hook run; only the last promotion in the list is parsed.
	 */
	private var promotionData: List<Promotion>? = null
	/**
	 * Stays null when there is no promotion, no settings, no matching entry, or when
	 * getProductOffer returns null for the entry.
	 */
	private var matchedOffer: OfferData? = null
	private var hasPromotion = false
	/**
	 * Filled only when matchedOffer is null, and used only when it holds exactly two offers, so
	 * one null fetch leaves the sheet and the summary without offers.
	 */
	private val offerPool = ArrayList<OfferData>()
	
	/**
	 * viewModels scopes this one to the fragment, while the three below come from
	 * activityViewModels and are shared with the activity.
	 */
	private val promotionViewModel by viewModels<SharedPromotionViewModel>()
	private val subscriptionViewModel by activityViewModels<SharedSubscriptionViewModel>()
	private val plansViewModel by activityViewModels<PlansViewModel>()
	private val freeTrialViewModel by activityViewModels<FreeTrialViewModel>()
	
	/* ------------------------------ Auto Layout ------------------------------ */
	
	override fun reload() {
		// Portrait is requested before the base reload runs.
		activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		super.reload()
	}
	
	override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) = OffersBinding.bind(inflater.inflate(R.layout.offers, container, false))
	
	override fun onCreateViewHook() {
		promotionData = promotionViewModel.userPromotionLiveData.value
		var offerList: List<OfferCode> = ArrayList()
		// This guard is what makes the !! and last() below safe, since last() throws on an empty
		// list.
		if (!promotionData.isNullOrEmpty()) {
			val promotion = promotionData!!.last()
			val promotionJson = promotion.json
			val promotionContent = promotionJson.fromJson<PromotionContent>()
			val settings = promotionContent?.settings
			// A null settings or an empty offer value skips the lookup, so matchedOffer keeps its
			// value and the fallback path below decides.
			if (settings != null && settings.offer.isNotEmpty()) {
				offerList = collectOfferEntries(settings.offer)
				// Find the first OfferCode where the offerId matches
				val matchingEntry = offerList.firstOrNull { it.offerId.equals("cnvr102002", ignoreCase = false) }
				matchedOffer = if (matchingEntry != null) {
					val internal = matchingEntry.internalCode
					val offerId = matchingEntry.offerId
					subscriptionViewModel.getProductOffer(internal, offerId)
				} else {
					null
				}
			}
		}
		
		// Also true when a matching entry was found but getProductOffer returned null for it.
		if (matchedOffer == null) {
			// Fetch the first offer
			subscriptionViewModel.getProductOffer(
				internalCode = "cnvr-event-monthly-14-days-0-mins-0-gb-5-cams-002",
				offerId = ""
			)?.also { offerPool += it }
			
			// Fetch the second offer
			subscriptionViewModel.getProductOffer(
				internalCode = "cnvr-event-yearly-14-days-0-mins-0-gb-5-cams-002",
				offerId = ""
			)?.also { offerPool += it }
		}
		
		// Captured here, so the primary click chooses its path from the state at the end of this
		// hook.
		hasPromotion = matchedOffer != null
	}
	
	override fun setupViews() {}
	
	@SuppressLint("SetTextI18n")
	override fun setupListeners() {
		binding.run {
			// With no arguments, isBindingFlow keeps its false default.
			arguments?.let { args ->
				isBindingFlow = args.getBoolean(IS_BINDING)
			}
			
			buttonPrimary.setDebouncedClick {
				if (hasPromotion) {
					// hasPromotion was set from matchedOffer being non-null, which is what the !!
					// relies on.
					plansViewModel.planRepository(matchedOffer!!)
				} else {
					val offerList = offerPool
					PlanDetailsSheet().also { sheet ->
						if (offerList.size == 2) {
							sheet.apply {
								firstOffer = offerList[0]
								secondOffer = offerList[1]
								offerTerms = offerList[1].pricingPhaseList
							}
						}
						// Nothing is shown if the fragment has no activity at click time.
						activity?.supportFragmentManager?.let { sheet.show(it, "") }
					}
				}
			}
			
			buttonSecondary.setDebouncedClick {
				if (isBindingFlow) {
					freeTrialViewModel.thirdOffer()
				} else {
					freeTrialViewModel.secondOffer()
				}
			}
			
			// Hidden in both flows, so its click listener below only fires if something else shows
			// it.
			textViewOfferTerms.hide()
			if (isBindingFlow) {
				textViewOfferClarification.hide()
				textViewLogin.show()
			} else {
				textViewOfferClarification.show()
				textViewLogin.hide()
			}
			
			textViewLogin.setDebouncedClick {
				reload()
			}
			
			textViewOfferTerms.setDebouncedClick {
				freeTrialViewModel.fourthOffer()
			}
			
			textViewOfferClarification.setDebouncedClick {
				val dialogController = dialogController
				val title = getString(R.string.instructions_to_reject_offer)
				val message = getString(R.string.offer_rejection_warning)
				val cancelText = getString(R.string.pop_btn_cancel)
				val cancelButton = NeutralButton(cancelText)
				val restoreText = getString(R.string.restore)
				// Restoring reuses this fragment's reload, which also forces portrait.
				val restoreButton = PositiveButton(this@OffersFragment::reload, restoreText)
				val condition = DialogCondition(title, message, restoreButton, cancelButton)
				(dialogController as MainActivity).showDialog(condition)
			}
			
			val containsPromotion = (matchedOffer != null)
			if (containsPromotion) {
				buttonPrimary.text = getString(R.string.text_activate_promotion)
				val context = requireContext()
				// A matched offer must carry pricing phases, or the !! throws.
				val offers = matchedOffer!!.pricingPhaseList!!
				textViewOfferSummary.text = getPricingDescription(context, offers, 1)
			} else {
				buttonPrimary.text = getString(R.string.buy_now)
				
				// For example, summaries A and B become "A <and> B" using the localized and
				// string; with any other pool size, the layout's text is kept.
				if (offerPool.size == 2) {
					val firstSummary = getPricingSummary(requireContext(), offerPool[0].pricingPhaseList!!, 3)
					val secondSummary = getPricingSummary(requireContext(), offerPool[1].pricingPhaseList!!, 3)
					val formatText = "$firstSummary ${getString(R.string.and)} $secondSummary"
					textViewOfferSummary.text = formatText
				}
			}
		}
	}
	
	companion object {
		/**
		 * Argument key read in setupListeners to set isBindingFlow.
		 */
		const val IS_BINDING = "key_is_binding"
	}
}
