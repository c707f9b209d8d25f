package app.welbenor.subscription

import com.drarano.uaprepository.model.StripeService
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentSubscriptionDetailBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

class WelbenorIntroFragment :
    BaseFragment<FragmentSubscriptionDetailBinding>() {

    private val viewModel by viewModels<SharedWelbenorViewModel>({ requireActivity() })
    private val sharedViewModel by viewModels<SharedSubscriptionViewModel>({ requireActivity() })

    // Looks up a view the layout must contain; a missing one is reported by its resource name
    private fun <T : View> View.findRequiredView(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(this.resources.getResourceName(id)))

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentSubscriptionDetailBinding {
        val rootView = inflater.inflate(
            R.layout.fragment_subscription_detail, container, false
        )
        val buttonWelbenor = rootView.findRequiredView<Button>(R.id.button)
        val image = rootView.findRequiredView<ImageView>(R.id.image)
        val imageLogo = rootView.findRequiredView<ImageView>(R.id.logo)
        val layoutInfo = rootView.findRequiredView<LinearLayout>(R.id.layoutInfo)
        val layoutIntro = rootView.findRequiredView<RelativeLayout>(R.id.layoutIntro)
        val separator = rootView.findRequiredView<View>(R.id.separator)
        val textDescription = rootView.findRequiredView<TextView>(R.id.subscription_description)
        val textDescription1 = rootView.findRequiredView<TextView>(R.id.textDescription1)
        val textIntroduction = rootView.findRequiredView<TextView>(R.id.textIntroduction)
        val textName = rootView.findRequiredView<TextView>(R.id.textName)
        val textTitle = rootView.findRequiredView<TextView>(R.id.textTitle)
        val textPrice = rootView.findRequiredView<TextView>(R.id.textPrice)
        val textRequired = rootView.findRequiredView<TextView>(R.id.textRequired)
        return FragmentSubscriptionDetailBinding(
            rootView as ConstraintLayout,
            buttonWelbenor,
            imageLogo,
            textDescription,
            textDescription1,
            textIntroduction,
            textTitle,
            textPrice
        )
    }

    override fun setupViews() {
        // This page subscribes to the professional monitoring service, the plan its price and
        // button read.
        viewModel.selectedService = StripeService.WELBENOR_PROFESSIONAL_MONITOR
        AppUtils.observeLiveData(viewModel.subscriptionLiveData, this, { subscription ->
            with(viewBinding) {
                subscription?.let {
                    textPrice.text = "$${it.price.value} / ${it.interval}"
                }
            }
        })

        AppUtils.observeLiveData(viewModel.lastError, this, { error ->
            Log.e(WelbenorIntroFragment::class.java.simpleName, error.toString())
        })
    }

    override fun setupListeners() {
        with(viewBinding) {
            AppUtils.setDebouncedClick(button, 500L) {
                viewModel.productsLiveData.value?.let { products ->
                    val product = products.find { it.code == viewModel.selectedService.code }
                    product?.run {
                        findNavController().navigate(
                            R.id.action_subscription_detail_to_subscription_payment
                        )
                    }
                }
            }
        }
    }
}
