package app.actions

import app.subscription.ui.DeviceSubscriptionFragment
import com.drarano.uaprepository.removeDeviceFromSubscription
import com.drarano.unify.ui.activity.MainActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The device-subscription sheet's confirmed action (kind 10, the Proceed of its remove alert): the
 * plan entries that match none of the account's cameras, the sheet's "other devices", are taken
 * off the plan, the plan is read again and the sheet closes.
 */
class DialogActions(private val fragment: DeviceSubscriptionFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val viewModel = (fragment.mainActivity as MainActivity).subscriptionViewModel
        val cameraKeys = fragment.devices.filter { it.isCamera }.map { "${it.solsaLixNo}.${it.uid}" }
        val otherDevices = fragment.subscription?.deviceList.orEmpty().filter { "${it.solsaLixId}.${it.uid}" !in cameraKeys }
        viewModel.openApi.removeDeviceFromSubscription(otherDevices)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewModel.loadSubscriptionHistory() }, { viewModel.errorEvent.value = it })
            .also { viewModel.disposables.add(it) }
        fragment.dismiss()
    }
}
