/*
 * Waiting screen shown while the device connects, which then decides where setup continues.
 * setupViews subscribes to the connection LiveData of the shared setup model. When the base class
 * finds the setup coordinator inactive on start, onSetupReady waits one second. openNextPage then
 * looks the device up in the shared device list and opens its detail page or the time zone page.
 */
package app.setup3

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PairLoadingBinding
import app.navigator.FragmentHelper
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import java.util.TimeZone

class SetupLoadingFragment2 : BaseSetupFragment<PairLoadingBinding>() {

    val deviceModel by activityViewModel<SharedDeviceViewModel>()

    private var navigated = false

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater, container)
    }

    /**
     * Back presses do nothing on this screen while it waits.
     */
    override fun onBackPressed() {}

    override fun setupViews() {
        val setupModel = setupModel
        setupModel.wifiConnectedLiveData.observeValue(this, SetupLoadingObserver(this, 0))
        setupModel.connectResultLiveData.observeValue(this, SetupLoadingObserver(this, 1))
        setupModel.ethernetConnectedLiveData.observeValue(this, SetupLoadingObserver(this, 2))
        setupModel.modeLiveData.observeValue(this, SetupEventObserver(1))
    }

    override fun setupListeners() {
        val viewBinding = viewBinding
        // Despite the method's name, this fills in the spinner, title and message rather than
        // adding listeners.
        viewBinding.imgLoading.loadImageOptionalFade(R.drawable.view_loading_spinner, true)
        viewBinding.titleLabel.text = getString(R.string.automation_maho_05_list_item_id_set_connect_and_verify_ip_address_title)
        viewBinding.messageLabel.text = getString(R.string.alertdialog_device_notreg)
        setupModel.deviceManager.instance= false
    }

    override fun onSetupReady() {
        // runDelayed posts the block on the main handler, so the next page opens 1000 ms after
        // start.
        runDelayed({ openNextPage() }, 1000L)
    }

    private fun openNextPage() {
        val device = deviceModel.uiDevices.value?.find {
            // Only the entry with uid 0 and idx 0 for this setup's MAC or ID matches; an empty
            // list or one that is not yet loaded gives null.
            it.mac == setupModel.getDeviceMacOrId() && it.uid == 0 && it.idx == 0
        }
        if (device != null) {
            // Example: with the phone on Europe/Berlin and a gen 2 device on Asia/Tokyo, the time
            // zone page opens; the same device with gen 1 goes straight to its detail page.
            val isDefaultTimezone = TimeZone.getDefault().id == device.timezone || device.gen == 1;
            if (isDefaultTimezone) {
                setupModel.openDeviceDetail(device)
            } else {
                // The device's time zone differs from the phone's: let the user set it
                val model = setupModel
                val timezoneFragment = TimezoneFragment()
                val bundle = Bundle()
                // The time zone page gets the device's keys under the same argument names that
                // SolsalixWebFragment reads.
                bundle.putString("key_solsalixId", device.solsaLixNo)
                bundle.putString("key_mac", device.mac)
                bundle.putInt("key_uid", device.uid)
                bundle.putInt("key_idx", device.idx)
                timezoneFragment.arguments = bundle
                FragmentHelper.showFragment(model.setupCoordinator.navigator, timezoneFragment, true)
            }
        } else {
            setupModel.openDeviceDetail(null)
        }
    }
}
