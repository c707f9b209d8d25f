/*
 * Bottom sheet that shows two offers handed to it by its caller before it is displayed, and lets
 * the user pick one. onViewCreated fills the title, icon and intro from firstOffer's product. It
 * shows the monthly button only for a firstOffer with interval "MON", and the yearly button only
 * for a secondOffer with interval "YEA". A terms line is built from secondOffer's trial kind and
 * the last entry of offerTerms. Either button passes its offer to the activity-scoped
 * PlansViewModel and dismisses the sheet.
 */
package app.subscription2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.binding.FragmentAlarmTypeBinding
import app.media.AppUtils.multiplyPeriod
import app.media.AppUtils.planIconRes
import app.media.AppUtils.planTitleRes
import app.media.AppUtils.setDebouncedClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import billing.OfferPrice
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.subscription.plans.PlansViewModel

class PlanDetailsSheet() : BaseDialogFragment() {
	
	/* ------------------------------ Fields ------------------------------ */
	
	private val viewModel by activityViewModels<PlansViewModel>()
	
	/**
	 * Assigned by the caller before show; onViewCreated applies !! to firstOffer, so it must be
	 * set.
	 */
	var firstOffer: OfferData? = null
	var secondOffer: OfferData? = null
	/**
	 * Only the last element is read, giving the period unit and value for the terms line.
	 */
	var offerTerms: List<OfferPrice>? = null
	
	private lateinit var viewBinding: FragmentAlarmTypeBinding
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		viewBinding = FragmentAlarmTypeBinding.inflate(inflater, container, false)
		return viewBinding.root
	}
	
	@SuppressLint("SetTextI18n")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		viewBinding.run {
			// Both buttons start hidden, so each appears only when its offer's interval matches
			// below.
			buttonMonthly.isVisible = false
			buttonYearly.isVisible = false
			
			firstOffer?.solsalixProduct?.let { product ->
				textTitle.apply {
					val level = product.level
					when (level) {
						UiSubscription.PlanLevel.BASIC -> {
							// Indexed by ordinal, so planTitleRes needs one entry per PlanLevel in
							// enum order; planIconRes below follows the same rule.
							setText(planTitleRes[level.ordinal])
						}
						else -> {
							setText(planTitleRes[level.ordinal])
						}
					}
				}
			}
			
			firstOffer?.solsalixProduct?.let { product ->
				imagePlan.apply {
					val level = product.level
					when (level) {
						UiSubscription.PlanLevel.BASIC -> {
							setImageResource(planIconRes[level.ordinal])
						}
						else -> {
							setImageResource(planIconRes[level.ordinal])
						}
					}
				}
			}
			
			// If firstOffer or its product is null, the template puts the text "null" into both
			// placeholders.
			textViewPlanIntro.text = getString(R.string.intro_plan_support_x_camera_storage_y_days, "${firstOffer?.solsalixProduct?.maxDeviceCount}", "${firstOffer?.solsalixProduct?.space}")
			
			// First Offer: Monthly
			if ("MON" == firstOffer?.solsalixProduct?.interval) {
				// Takes the cost of the first pricing phase; a null or empty list sets the text to
				// null.
				val costMonthly = firstOffer!!.pricingPhaseList?.firstOrNull()?.costText
				textViewCostMonthly.text = costMonthly
				buttonMonthly.isVisible = true
			}
			
			// Second Offer: Yearly
			if ("YEA" == secondOffer?.solsalixProduct?.interval) {
				val costYearly = secondOffer!!.pricingPhaseList?.firstOrNull()?.costText
				textViewCostYearly.text = costYearly
				buttonYearly.isVisible = true
			}
			
			val firstTerms = firstOffer!!.pricingPhaseList
			val secondTerms = secondOffer?.pricingPhaseList
			// Both offers having exactly one pricing phase hides the terms; otherwise the else
			// branch requires secondOffer and offerTerms to be non-null.
			val shouldHideClarification = (firstTerms?.size == 1) && (secondTerms?.size == 1)
			if (shouldHideClarification) {
				textViewOfferTerms.isVisible = false
			} else {
				val freePeriod = secondOffer!!.subscriptionOfferDetail?.freePeriod
				// 1: free trial, 2: trial with price, 3: no trial
				val trialType = if (!freePeriod.isNullOrEmpty()) {
					// For example, "FREE" gives 1, and any other non-empty value gives 2.
					if (secondOffer!!.subscriptionOfferDetail?.freePeriod!!.equals("free", ignoreCase = true)) 1 else 2
				} else {
					3
				}
				if (trialType == 3) {
					// isInvisible keeps the view's space in the layout, whereas isVisible = false
					// would collapse it.
					textViewOfferTerms.isInvisible = true
				} else {
					textViewOfferTerms.isVisible = true
				}
				
				// offerTerms must be non-null and non-empty, since last() throws on an empty list
				// and !! throws on null.
				val baseUnit = offerTerms?.last()?.periodUnit!!
				val baseValue = offerTerms?.last()?.periodValue!!
				val offerPeriod = multiplyPeriod(baseValue, baseUnit)
				
				val days = offerPeriod.days
				val months = offerPeriod.months
				when {
					// For example, 3 months and 0 days gives the free or priced three-month
					// string; trialType 3 clears the text, and the view is already invisible.
					days == 0 && months > 0 -> { // Months
						when (trialType) {
							1 -> textViewOfferTerms.text = getString(R.string.clarification_trial_period_free_x_mo_then_x_mo, "$months")
							2 -> textViewOfferTerms.text = getString(R.string.clarification_trial_period_with_price_x_mo_then_x_mo, "$months")
							else -> textViewOfferTerms.text = ""
						}
					}
					// A period in days uses one string whatever the trial type.
					days > 0 && months == 0 -> { // Days
						textViewOfferTerms.text = getString(R.string.clarification_trial_period_x_d_then_cost, "$days")
					}
					else -> { // ELSE: Description
						// Periods mixing days and months, or with both at zero, show the raw
						// period unit instead.
						textViewOfferTerms.text = offerTerms?.last()?.periodUnit
					}
				}
			}
			
			// Clicks are debounced with a 500 ms window; the same applies to the two buttons
			// below.
			buttonMonthly.setDebouncedClick(500L) {
				viewModel.planRepository(firstOffer!!)
				dismiss()
			}
			buttonYearly.setDebouncedClick(500L) {
				viewModel.planRepository(secondOffer!!)
				dismiss()
			}
			imageButtonClose.setDebouncedClick(500L) {
				dismiss()
			}
		}
	}
}

/**
 * The offer's trial kind as the sheet reads it: the store offer id, which starts with "free" for a
 * free trial, is another id for a trial with a price, and is empty for no trial (as the
 * subscription detail screen reads it).
 */
private val com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails.freePeriod: String?
	get() = offerId
