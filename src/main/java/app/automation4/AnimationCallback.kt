package app.automation4

/**
 * The plan buttons of the automation detail's recording dialogs (kind 0 upgrade the full plan,
 * 1 learn about the expired plan, 2 renew the trial): each opens the subscription page with the
 * current plan and devices.
 */
class AnimationCallback(private val fragment: AutomationDetailFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.detailViewModel.subscriptionService(
            fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
            fragment.sharedDeviceViewModel.uiDevices.value
        )
    }
}
