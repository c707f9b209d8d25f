/*
 * Bottom sheet that shows one plan level's products, which its caller fills in before showing it,
 * and hands the chosen product to the activity-scoped view model. onViewCreated shows either a
 * single start button or the monthly and yearly cards, and gives each control a PlanActionListener
 * whose action type matches it. Each priced control is enabled only if AppUtils allows the upgrade
 * from currentSubscription.
 */
package app.plans

import app.media.AppUtils.setDebouncedClick as setOnDebouncedClickListener
import app.media.AppUtils.setPlanIcon
import app.media.AppUtils.setPlanText
import com.drarano.unify.R
import app.databinding.FragmentAlarmTypeBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.media.AppUtils
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.subscription.plans.PlansBottomSheetViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment

/**
 * productList and getPrice must be assigned before the view is created; a sheet the system rebuilds
 * without them (rotation, process restore) dismisses itself.
 */
class PlansBottomSheetFragment : BaseDialogFragment() {
    private lateinit var viewBinding: FragmentAlarmTypeBinding
    /**
     * Set by the caller before show; null is passed as is to AppUtils.isUpgradeAllowed.
     */
    var currentSubscription: UiSubscription? = null

    /**
     * Activity-scoped, so PlanActionListener's onSubscribe calls reach the model shared across the
     * activity.
     */
    val viewModel: PlansBottomSheetViewModel by activityViewModels()
    lateinit var productList: List<UiProduct>
    lateinit var getPrice: (UiProduct) -> String?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentAlarmTypeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = viewBinding

        if (!::productList.isInitialized || !::getPrice.isInitialized) {
            dismiss()
            return
        }

        // getOrNull keeps an empty list out of the trial branch; the else branch then hides both
        // cards and the start button, leaving only the close button.
        val product1 = productList.getOrNull(0)

        // A premium first product with has_trial 1 gets the single start button and the trial text
        // with its formatted price; every other list goes to the monthly and yearly cards.
        if (product1 != null && product1.level == UiSubscription.PlanLevel.PREMIUM && product1.has_trial == 1) {
            val isTrial = product1.level == UiSubscription.PlanLevel.PREMIUM && product1.has_trial == 1
            binding.imagePlan.setPlanIcon(product1.level, isTrial)
            binding.textTitle.setPlanText(product1.level, isTrial)
            if (isTrial) {
                val price = formatPrice(product1)
                binding.textDesc.text = getString(R.string.do_text_plan_trial_description, price)
            } else {
                binding.textDesc.text = getString(
                    R.string.plan_description,
                    product1.maxDeviceCount.toString(),
                    product1.space.toString()
                )
            }
            setButtonVisibility(binding.buttonStart, product1)

            binding.monthCard.visibility = View.GONE
            binding.yearCard.visibility = View.GONE
            binding.buttonStart.visibility = View.VISIBLE

        } else {
            binding.monthCard.visibility = View.GONE
            binding.yearCard.visibility = View.GONE
            // Title, icon and description are rewritten on every pass, so the last product decides
            // them; both cards were hidden above, so an interval missing from the list leaves its
            // card hidden.
            for (product in productList) {

                binding.textTitle.setPlanText(product.level, false)
                binding.imagePlan.setPlanIcon(product.level, false)
                binding.textDesc.text = getString(
                    R.string.plan_description,
                    product.maxDeviceCount.toString(),
                    product.space.toString()
                )

                if ("MON" == product.interval) {
                    binding.monthPrice.text = formatPrice(product)
                    setButtonVisibility(binding.monthCard, product)
                    binding.monthCard.visibility = View.VISIBLE
                } else
                    if ("YEA" == product.interval) {
                        binding.yearPrice.text = formatPrice(product)
                        setButtonVisibility(binding.yearCard, product)
                        binding.yearCard.visibility = View.VISIBLE
                    }
                binding.buttonStart.visibility = View.GONE
            }
        }
        // Action types 0 to 3 select the close, monthly, yearly and start behaviour in
        // PlanActionListener; the start button's 3 falls to its else case and subscribes to
        // productList[0].
        binding.closeButton.setOnDebouncedClickListener(
            500L,
            onClick = PlanActionListener(this, 0)
        )
        binding.monthCard.setOnDebouncedClickListener(
            500L,
            onClick = PlanActionListener(this, 1)
        )
        binding.yearCard.setOnDebouncedClickListener(
            500L,
            onClick = PlanActionListener(this, 2)
        )
        binding.buttonStart.setOnDebouncedClickListener(
            500L,
            onClick = PlanActionListener(this, 3)
        )

    }


    /**
     * When getPrice returns null, builds currency code, symbol and value, e.g. "EUR €9.99" for EUR
     * and "USD $4.99" for any other currency.
     */
    private fun formatPrice(product: UiProduct): String {
        val price = getPrice(product) ?: run {
            "${product.price.currency} ${
                if ("EUR" == product.price.currency) "€" else "$"
            }${product.price.value}"
        }
        return price
    }

    /**
     * Toggles the view's enabled state through AppUtils, not its visibility.
     */
    private fun setButtonVisibility(button: View, product: UiProduct) {
        val isAllowed = AppUtils.isUpgradeAllowed(product, currentSubscription)
        if (isAllowed) {
            AppUtils.enableView(button)
        } else {
            AppUtils.disableView(button)
        }
    }

}
