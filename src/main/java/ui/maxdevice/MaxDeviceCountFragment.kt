/*
 * Tells the user the device limit has been reached. It shows the current plan's max device count
 * next to the count of the next plan level, both read once from the shared subscription view
 * model. The primary button invokes the secondary view model's deviceRepository, and the secondary
 * text calls reload.
 */
package ui.maxdevice

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.ui.base.BaseFragment
import app.binding.MaxDeviceBinding
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.reachedMaxDevice.ReachedMaxDeviceViewModel

class MaxDeviceCountFragment : BaseFragment<MaxDeviceBinding>() {

    private val sharedSubscriptionViewModel by sharedViewModel<SharedSubscriptionViewModel>()

    private val secondaryViewModel by viewModel<ReachedMaxDeviceViewModel>()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): MaxDeviceBinding = MaxDeviceBinding.inflate(
        inflater,
        container,
        false
    )

    override fun setupViews() = Unit

    override fun setupListeners() {
        // The values are read once through value, not observed. A null subscription passes null
        // into the format string.
        val currentSubscription = sharedSubscriptionViewModel.subscriptionLiveData.value
        val currentDevice = currentSubscription?.maxDeviceCount
        viewBinding.currentMaxDeviceText.text =  getString(R.string.current_max_device_count_message, currentDevice )
        val products = sharedSubscriptionViewModel.productsLiveData.value
        // Stays 0 when products are missing or when no product's level equals the subscription's
        // upperPlan, so the text then shows 0.
        var upperMaxDevice = 0
        products?.let { list ->
            //device limit of the next plan level
            val upperProduct = list.firstOrNull { it.level == sharedSubscriptionViewModel.subscriptionLiveData.value?.upperPlan }
            upperMaxDevice = upperProduct?.maxDeviceCount ?: 0
        }

        viewBinding.upperMaxDeviceText.text = upperMaxDevice.toString()

        viewBinding.primaryButton.setDebouncedClick(500L) {
            secondaryViewModel.deviceRepository.invoke()
        }
        viewBinding.secondaryText.setDebouncedClick(500L) {
            reload()
        }
    }
}
