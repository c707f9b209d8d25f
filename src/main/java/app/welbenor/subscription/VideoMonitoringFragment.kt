/*
 * Shows how many days remain on the current monitoring plan and lets the user confirm an upgrade,
 * using the Stripe preview and the subscription held by the shared view model. The remaining days
 * come from the preview's previous period end. Tapping upgrade submits the preview id, but only
 * while the preview is still valid for more than a minute. Otherwise a dialog is shown, and its OK
 * button calls expirePreview. When the shared view model sets isNeedDismiss to true, the activity
 * is closed and the upgrade view model's onDismiss is invoked.
 */
package app.welbenor.subscription

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.ui.base.BaseFragment
import app.binding.VideoMonitoringBinding
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.automation2.DialogCondition
import app.automation2.LinkType
import app.automation2.PositiveButton
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.drarano.uaprepository.model.StripePreviewResponse
import com.drarano.uaprepository.model.StripeService
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradePlanViewModel
import kotlin.math.ceil

class VideoMonitoringFragment : BaseFragment<VideoMonitoringBinding>() {

    private val upgradePlanViewModel by viewModel<WelbenorUpgradePlanViewModel>()

    private val sharedViewModel by sharedViewModel<SharedWelbenorViewModel>()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VideoMonitoringBinding = VideoMonitoringBinding.inflate(
        inflater,
        container,
        false
    )

    override fun onCreateViewHook() = Unit

    override fun setupViews() {

        //get preview data
        sharedViewModel.stripePreview.observeLiveData(this) { response ->
            response?.let {
                //find current plan
                val current: UiSubscriptionWelbenor? =
                    sharedViewModel.subscription.value
                // Both the preview and the subscription must be non-null. If either is missing,
                // the remaining-days text is left unchanged.
                current?.let {
                    // Only the professional monitor plan code selects the video monitoring title.
                    // Every other plan gets the enhanced self-monitoring title.
                    val title: String =
                        if (current.planCode == StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
                            getString(R.string.video_monitoring_title)
                        } else {
                            getString(R.string.enhanced_self_monitoring_title)
                        }
                    //remaining days with current plan
                    val days: Float = (response.previousContent.period.end.minus(
                        current.getCurrentSecond()
                    ) / (1 * 24 * 60 * 60f))
                    // days is the seconds between the previous period's end and the current
                    // second, divided by 86400. For example, 129600 seconds left gives 1.5, which
                    // ceil turns into 2, so any partial day counts as a full day.
                    val daysWithCurrentPlan = ceil(days)
                    viewBinding.remainingDaysText.text = getString(
                        R.string.welbenor_remaining_days,
                        daysWithCurrentPlan.toInt(),
                        title
                    )
                }
            }
        }
        //need dismiss
        sharedViewModel.isNeedDismiss.observeLiveData(this) { isDismiss ->
            if (isDismiss == true) {
                // Runs only on a true value. A false or null value leaves the screen open.
                progressController.closeActivity(LinkType.Welbenor)
                upgradePlanViewModel.onDismiss.invoke()
            }
        }
    }

    override fun setupListeners() {
        // The description always names video monitoring, whatever the current plan is.
        viewBinding.descriptionText.text = getString(
            R.string.welbenor_call_to_upgrade_plan,
            getString(R.string.video_monitoring_title)
        )

        viewBinding.upgradeButton.setDebouncedClick(500L) {
            val preview: StripePreviewResponse? =
                sharedViewModel.stripePreview.value
            // A null preview makes the tap do nothing.
            preview?.let {
                // Expiry and the current time are compared in seconds. With an expiry of 1000, the
                // upgrade is submitted only while the current second is below 940.
                val previewExpire: Long = it.preview_expires_at
                val current: Long = it.getCurrentSecond()

                //preview must stay valid for at least another minute
                if (previewExpire.minus(60) > current) {
                    // Progress is shown before the change is submitted. The isNeedDismiss observer
                    // in setupViews is the path that later closes the activity.
                    progressController.showProgress(LinkType.Welbenor)
                    sharedViewModel.submitChangePlan(it.preview_id)
                } else {
                    //show dialog
                    dialogController.showDialog(
                        DialogCondition(
                            getString(R.string.overcome_error_title),
                            getString(R.string.overcome_error_message),
                            PositiveButton(
                                { sharedViewModel.expirePreview() },
                                getString(R.string.pop_btn_ok)
                            )
                        )
                    )
                }
            }
        }
    }
}
