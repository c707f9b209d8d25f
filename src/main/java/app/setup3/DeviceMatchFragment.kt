package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding.PairLoadingBinding
import app.media.AppUtils
import app.mdns.DeviceInfo2
import app.discovery.DcpDevice
import app.automation2.Button2
import app.automation2.DialogCondition
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceMatchFragment : BaseSetupFragment<PairLoadingBinding>() {
    val sharedViewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
    }
    private var matchedDevice: UiDevice? = null
    override fun onSetupReady() {
        postDelayed(ErrorCodeStream(this, 2), 1000L)
    }

    override fun setupViews() {
        // The search that opened this page (the Wi-Fi page's, or a former setup's) left its result behind: the page hears only its own search's.
        setupModel.operationResult.value = OperationResult.None
        AppUtils.observeLiveData(
            setupModel.setupStateLiveData,
            this,
            MatchResultHandler(this, matchedDevice, 3)
        )
    }

    override fun setupListeners() {
        arguments?.run {
            matchedDevice = sharedViewModel.uiDevices.value?.firstOrNull {
                it.mac == getString("key_mac")
                        && it.uid == getInt("key_uid")
                        && it.idx == getInt("key_idx")
            }
        }

        AppUtils.loadImageOptionalFade(viewBinding.imgLoading, 2131231187, true)
    }

    override fun createViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?
    ) = PairLoadingBinding.inflate(layoutInflater, parent)

}

/** The page's delayed start, as the setup pages post it. */
private fun DeviceMatchFragment.postDelayed(action: () -> Unit, delayMillis: Long) = runDelayed(action, delayMillis)

/**
 * The device match page's start (kind 2, the one kind the app builds): the setup view model
 * searches the network for the device just set up; setupStateLiveData reports whether it was found.
 */
class ErrorCodeStream(private val fragment: DeviceMatchFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.setupModel.startConnectionCheck()
    }
}

/**
 * The device match page's answer (kind 3, the kind the page builds; moved back from
 * app.schedule5.SetupClickHandlerLibraryParts, whose else branch took it for the hardware version
 * list): a found device keeps the Wi-Fi info sent, is reported matched, is connected again and its
 * page opens; a device not found is reported as a timeout. payload is the device the page was
 * opened for (recovery); without one, the device just set up is looked up.
 */
class MatchResultHandler(private val owner: BaseFragment<*>, private val payload: Any?, private val switchId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val success = p1 as Boolean? ?: return
        val deviceMatchFragment = owner as DeviceMatchFragment

        if (success) {
            // device has been matched correctly
            // A camera found on the LAN once it joined the Wi-Fi registers over the connection of the page's own
            // search, a gen 1 camera over DCP; once bound, the page is told again.
            val model = deviceMatchFragment.setupModel
            if (payload == null && (model.selectedDevice is DeviceInfo2 || model.selectedDevice is DcpDevice) && model.timedResult.value != TimedResult.Success) return model.registerDevice()

            val lastWifiInfo = deviceMatchFragment.setupModel.lastWifiInfo
            // The Wi-Fi info is stored as Moshi JSON only when it is present.
            if (lastWifiInfo != null) {
                val json =
                    deviceMatchFragment.setupModel.moshi2.adapter(WifiSetupInfo::class.java).toJson(
                        lastWifiInfo
                    )
                deviceMatchFragment.setupModel.repository.saveSetupWiFiInfo(json)
            }

            (deviceMatchFragment.dialogController as MainActivity).showDialog(DialogCondition(
                title = deviceMatchFragment.getString(R.string.device_matched),
                message = deviceMatchFragment.getString(R.string.device_matched_nord),
                center = Button2(label = deviceMatchFragment.getString(R.string.pop_btn_ok))
            ))

            val sharedViewModel = deviceMatchFragment.sharedViewModel
            // A new device, which the account's list does not hold yet, is read into it and named
            // and placed on its profile page (as a hub's new sub-device is: deviceProfile).
            val matchedDevice = payload as UiDevice? ?: deviceMatchFragment.setupDevice() ?: return sharedViewModel.refreshDevices {
                deviceMatchFragment.setupDevice()?.let { deviceMatchFragment.setupModel.setupCoordinator.openDeviceSettings(it.uid, it.idx, it.solsaLixNo) }
            }
            sharedViewModel.updateDevice(matchedDevice)


            // The setup is reset after the shared device is updated and before navigating
            // away.
            deviceMatchFragment.setupModel.resetSetup()
            // openDevicePage takes a device that is out of rule to recovery instead of its device page.
            deviceMatchFragment.setupModel.openDevicePage(matchedDevice)
        } else {
            // A failed match is reported as a timeout.
            deviceMatchFragment.setupModel.matchState.value = AuthResult2.Timeout
        }
    }
}

/** The device just set up in the account's list: its MAC, uid 0 and idx 0 (as the device loading page finds it). */
private fun DeviceMatchFragment.setupDevice() = sharedViewModel.uiDevices.value?.find {
    it.mac == setupModel.getDeviceMacOrId() && it.uid == 0 && it.idx == 0
}

/** The parser the Wi-Fi info is stored with. */
private val SharedSetupViewModel.moshi2 get() = moshi.value

/** The match outcome as the Wi-Fi setup page observes it (a failed match is a Timeout). */
private val SharedSetupViewModel.matchState get() = authResultLiveData

/** A matched device is connected again on its network. */
private fun com.drarano.unify.ui.activity.SharedDeviceViewModel.updateDevice(device: UiDevice) = connectDevice(device)
