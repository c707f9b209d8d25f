/*
 * Reconciles one device's stream type with the subscription held in the shared plan reference. A
 * CLOUD device that the plan does not cover is set to NONE, and a non-CLOUD device that the plan
 * covers is set to CLOUD. Each path also passes the view model a flag computed by filtering
 * deviceList with a DeviceMatcher built from the device. The branch value only changes the integer
 * given to that matcher: 9 and 10 when branch is 0, and 6 and 7 otherwise.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function

import app.devices.DeviceConverter
import app.media.AppUtils
import app.ralvalix.DeviceMatcher
import com.drarano.uaprepository.model.Subscription
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiDevice.StreamType
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import kotlin.jvm.internal.Ref

// Updates a device's stream type to match the plan; branch selects the matcher variants
class DeviceStreamUpdater : Function<UiDevice, Unit> {
    val viewModel: SharedSubscriptionViewModel
    /**
     * The reference is read through element on every apply call, so a subscription assigned after
     * construction is the one that gets checked.
     */
    val plan: Ref.ObjectRef<Subscription>
    val deviceList: List<UiDevice>
    val branch: Int

    constructor(viewModel: SharedSubscriptionViewModel, plan: Ref.ObjectRef<Subscription>, deviceList: List<UiDevice>, branch: Int) { this.viewModel = viewModel; this.plan = plan; this.deviceList = deviceList; this.branch = branch }
    override fun apply(d: UiDevice) {
        if (branch == 0) {
            val streamType = d.streamType
            val type = StreamType.CLOUD
            if (streamType == type) {
                val pkg = plan.element
                if (!SharedSubscriptionViewModel.isDeviceInSubscription(d, pkg)) {
                    // The flag is true only when no entry of deviceList passes the matcher, for
                    // example an empty deviceList gives true.
                    val empty = AppUtils.filterBy(deviceList, DeviceMatcher(d, 9)).isEmpty()
                    viewModel.setDeviceStreamType(DeviceConverter.convert(d), StreamType.NONE, empty)
                }
            } else {
                val pkg = plan.element
                if (SharedSubscriptionViewModel.isDeviceInSubscription(d, pkg)) {
                    // The flag here has the opposite sense to the CLOUD path: it is true when at
                    // least one entry matches, so an empty deviceList gives false.
                    val matched = !AppUtils.filterBy(deviceList, DeviceMatcher(d, 10)).isEmpty()
                    viewModel.setDeviceStreamType(DeviceConverter.convert(d), type, matched)
                }
            }
        } else {
            // Same decision tree as branch 0; only the matcher arguments differ.
            val streamType = d.streamType
            val type = StreamType.CLOUD
            if (streamType == type) {
                val pkg = plan.element
                if (!SharedSubscriptionViewModel.isDeviceInSubscription(d, pkg)) {
                    val empty = AppUtils.filterBy(deviceList, DeviceMatcher(d, 6)).isEmpty()
                    viewModel.setDeviceStreamType(DeviceConverter.convert(d), StreamType.NONE, empty)
                }
            } else {
                val pkg = plan.element
                if (SharedSubscriptionViewModel.isDeviceInSubscription(d, pkg)) {
                    val matched = !AppUtils.filterBy(deviceList, DeviceMatcher(d, 7)).isEmpty()
                    viewModel.setDeviceStreamType(DeviceConverter.convert(d), type, matched)
                }
            }
        }
    }
}
