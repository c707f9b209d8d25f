package ui.recovery.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.automation2.DialogCondition
import app.automation2.EditDialogCondition
import app.automation2.EnableButtonState
import app.automation2.HostMode
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.TextInput
import app.binding.RecoverySelectWifiBinding
import app.ralvalix.MultiTypeAdapter
import app.loading.hideLoading
import app.loading.showLoading
import app.media.observeWithOld
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible as setVisible
import app.navigator.pushFragment
import app.setup3.AuthResult2
import app.setup3.AuthType2
import app.setup3.EncryptionType
import app.setup3.GenericResult
import androidx.navigation.fragment.NavHostFragment
import app.setup3.ScanResult2
import app.ui.base.BaseFragment
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel

class RecoverySelectWiFiFragment : BaseFragment<RecoverySelectWifiBinding>(), Callback2 {
    private val setupViewModel by activityViewModels<SharedSetupViewModel>()
    private val deviceViewModel by activityViewModels<SharedDeviceViewModel>()
    private val selectViewModel by activityViewModels<RecoverySelectWiFiViewModel>()

    private val adapter = MultiTypeAdapter(this)

    /**
     * Scanning and the loading indicator start together; loading is hidden only when scanState
     * reports Success, Failure or Timeout.
     */
    override fun setupViews() {
        setupViewModel.startScanning()
        activityHost.showLoading()

        // A failed scan (the device is not reached) returns the host to Setup mode before the
        // error dialog appears.
        setupViewModel.scanResult.observeWithOld(this) { result ->
            if (result == ScanResult2.Failed) {
                activityHost.switchMode(HostMode.Setup)
                showErrorDialog()
            }
        }

        setupViewModel.scanState.observeWithOld(this) { state ->
            if (state != ScanResult2.None) {
                when (state) {
                    ScanResult2.Success -> {
                        // A successful scan with null results keeps the current list but still
                        // hides loading.
                        setupViewModel.scanResults?.let { selectViewModel.setWiFiList(it) }
                        activityHost.hideLoading()
                    }
                    ScanResult2.Failed, ScanResult2.Timeout -> activityHost.hideLoading()
                    else -> {}
                }
            }
        }

        // The device's answer to the network sent (as the Wi-Fi setup page hears it): joined, the
        // device's page opens again and reads its new network; a refused password keeps this page for
        // another try, with the Wi-Fi setup page's retry dialog (SetupEventHandler 3); else the recovery
        // failure dialog.
        setupViewModel.authResult.observeWithOld(this) { result ->
            when (result) {
                AuthResult2.Success -> reload()
                AuthResult2.FailedPassword -> dialogHost.showDialog(DialogCondition(getString(R.string.scan_qrcode_payload_pair_fails_title),
                    getString(R.string.scan_qrcode_error2), PositiveButton(getString(R.string.pop_btn_retry))))
                AuthResult2.None -> {}
                else -> showErrorDialog()
            }
        }

        selectViewModel.wifiListLiveData.observeWithOld(this) { list ->
            adapter.submitList(list?.toList())
        }


    }

    override fun setupListeners() {
        // Look up the device handed over in the arguments
        val args = arguments
        if (args != null) {
            // A device must match mac, uid and idx from the arguments. With no match or no device
            // list, selectedDevice is null, so reload and the Other row do nothing.
            selectViewModel.selectedDevice = deviceViewModel.uiDevices.value?.firstOrNull { device ->
                device.mac == args.getString("key_mac") && device.uid == args.getInt("key_uid") &&
                    device.idx == args.getInt("key_idx")
            }
        }
        val rvWiFi = binding.rvWiFi
        rvWiFi.adapter = adapter
        rvWiFi.layoutManager  = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        val ssid = selectViewModel.selectedDevice?.setting?.apClientWifi?.ssid
        // The refresh row shows only when the device has a non-empty client SSID.
        binding.llRefreshAction.setVisible(
            ssid != null && selectViewModel.selectedDevice?.setting?.apClientWifi?.ssid != ""
        )
        // With no client SSID the label is blank rather than showing "null".
        binding.tvConnectedSsid.text = selectViewModel.selectedDevice?.setting?.apClientWifi?.ssid ?: ""

        // Each accepted tap starts a new scan and shows loading again; rapid repeat taps are
        // debounced.
        binding.ivReload.setDebouncedClick(500) {
            setupViewModel.startScanning()
            activityHost.showLoading()
        }

    }

    override fun reload() {
        selectViewModel.selectedDevice?.let { device ->
            setupViewModel.openDevicePage(device)
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RecoverySelectWifiBinding.inflate(inflater, container, false)

    override fun accept(item: Descriptor) {
        if (item is SelectWiFiItem) {
            // Secured networks ask for the password before going on
            if (item.security != AuthType2.Open || item.encryption != EncryptionType.None) {
                // This stays null if nothing is typed, and Confirm then stores null as the
                // password.
                var password: String? = null
                dialogHost.showDialog(
                    EditDialogCondition(
                        getString(R.string.enter_password),
                        getString(R.string.enter_password_for_ssid, item.ssid.urlDecode()),
                        TextInput { input ->
                            password = input
                        },
                        PositiveButton(getString(R.string.btn_confirm)) {
                            // The password is written onto the list item itself before it is
                            // selected.
                            item.password = password
                            selectViewModel.selectWiFi(item)
                        },
                        NeutralButton(getString(R.string.pop_btn_cancel), onClick = EmptyAction.ONE)
                    )
                )
                // Confirm starts disabled once the password dialog is shown.
                dialogHost.updateDialog(EnableButtonState(false))
                // Returning here keeps the open-network dialog from also appearing.
                return
            }
            dialogHost.showDialog(
                DialogCondition(
                    getString(R.string.open_network_title),
                    getString(R.string.open_network_message),
                    PositiveButton(getString(R.string.btn_continue)) {
                        selectViewModel.selectWiFi(item)
                    },
                    NeutralButton(getString(R.string.pop_btn_cancel), onClick = EmptyAction.ZERO)
                )
            )
        } else if (item is OtherWiFiItem) {
            // Other networks need a matched device. The bundle uses the same three keys this
            // screen reads, so the next screen can find the device the same way.
            val device = selectViewModel.selectedDevice
            if (device != null) {
                val model = setupViewModel
                val mac = device.mac
                val uid = device.uid
                val idx = device.idx
                val navigator = model.coordinator.navigator
                val bundle = Bundle()
                bundle.putString("key_mac", mac)
                bundle.putInt("key_uid", uid)
                bundle.putInt("key_idx", idx)
                // The page (WifiPasswordFragment) navigates with findNavController: it opens as the
                // first page of its graph, with these arguments, as the Wi-Fi setup page's "Other" does.
                navigator.pushFragment(NavHostFragment.create(R.xml.wifi_navigation, bundle), true)
            }
        }
    }

    // A picked network becomes the setup's Wi-Fi and is sent to the device this setup connected, as
    // the Wi-Fi setup page sends its pick (setWifiInfo, then sendWifiConfig).
    private fun RecoverySelectWiFiViewModel.selectWiFi(item: SelectWiFiItem) {
        setupViewModel.setWifiInfo(createWifiConfig(item))
        setupViewModel.sendWifiConfig()
    }

    private fun showErrorDialog() {
        dialogHost.showDialog(
            DialogCondition(
                getString(R.string.recovery_failed_title),
                getString(R.string.recovery_failed_message),
                PositiveButton(getString(R.string.pop_btn_ok)) {
                    // OK leaves this screen by popping the back stack.
                    parentFragmentManager.popBackStack()
                }
            )
        )
    }
}

// The activity's progress and mode, under the name this page reaches them by.
private val BaseFragment<*>.activityHost get() = progressController

// Enabling the password dialog's buttons, on the activity that shows the dialog.
private fun app.automation2.DialogHost.updateDialog(state: EnableButtonState) = (this as com.drarano.unify.ui.activity.MainActivity).updateDialog(state)
