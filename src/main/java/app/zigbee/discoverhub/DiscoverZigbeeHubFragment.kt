/*
 * Drives the hub-discovery step of device setup. After a one-second delay, onSetupReady refreshes
 * the account's devices and keeps the hubs that have the Zigbee or Z-Wave gateway feature. It then
 * either reports an error through pairHub or starts discovery. Two LiveData observers handle the
 * rest. A successful bind result narrows the scanned packets to known hubs and publishes them to
 * discoveredPackets. The second observer reacts to that list by rediscovering, blocking when the
 * hub has 16 or more units, continuing to the hub list, or showing an already-added dialog. The
 * view model's hubName, hubs, filteredHubs and isScanning carry state between these steps.
 */
package app.zigbee.discoverhub

import app.binding.PairLoadingBinding
import app.common.ViewProvider
import app.device.name.injectViewModels
import app.dialog.DialogButton
import app.dialog.DialogData
import app.hub.ErrorInfo
import app.mdns.MdnsDcpPacket
import app.media.AppUtils
import app.media.DebugLog
import app.setup3.BaseSetupFragment
import app.setup3.BindResult
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.zigbee.discoverHub.DiscoverZigbeeHubViewModel

class DiscoverZigbeeHubFragment : BaseSetupFragment<PairLoadingBinding>() {
    private val sharedDeviceViewModel: SharedDeviceViewModel by injectViewModels()
    private val discoverHubViewModel: DiscoverZigbeeHubViewModel by injectViewModels()

    override fun setupViews() {
        AppUtils.observeLiveData(setupModel.bindResultLiveData, this) { bindResult ->
            when (bindResult) {
                BindResult.SUCCESS -> {
                    val packetList = setupModel.scannedPackets as List<MdnsDcpPacket>
                    val deviceList = setupModel.discoveredPackets
                    // Keep only the packets that belong to one of the known hubs
                    val filteredPackets = ArrayList<MdnsDcpPacket>()
                    // The output follows the order of hubs, not scan order. For each hub, only the
                    // first packet with a matching MAC is taken, and a hub with no packet
                    // contributes nothing.
                    for (hub in discoverHubViewModel.hubs) {
                        if (packetList.any { it.mac == hub.mac }) {
                            filteredPackets.add(packetList.find { it.mac == hub.mac }!!)
                        }
                    }
                    // Setting this triggers the discoveredPackets observer below. An empty list
                    // lands in its empty branch.
                    deviceList.value = filteredPackets
                }
                // HUB_NOT_FOUND and UPDATE_FIRMWARE cause no action here.
                BindResult.HUB_NOT_FOUND, BindResult.UPDATE_FIRMWARE -> {
                }
                else -> {
                    // For any other result, no online hub gives NotFoundHub with an empty name and
                    // model. Otherwise, HubInDiffLan is reported with the first online hub's
                    // model.
                    if (discoverHubViewModel.filteredHubs.isEmpty()) {
                        discoverHubViewModel.pairHub(ErrorInfo.NotFoundHub, "", "")
                    } else {
                        discoverHubViewModel.pairHub(ErrorInfo.HubInDiffLan, discoverHubViewModel.hubName, discoverHubViewModel.filteredHubs[0].model)
                    }
                }
            }
        }

        AppUtils.observeLiveData(setupModel.discoveredPackets, this) { packets ->
            when {
                // A null or empty list reports HubInDiffLan only when some hub is online. With no
                // online hub, nothing happens here.
                packets.isNullOrEmpty() -> {
                    if (discoverHubViewModel.filteredHubs.isNotEmpty()) {
                        discoverHubViewModel.pairHub(ErrorInfo.HubInDiffLan, discoverHubViewModel.hubName, discoverHubViewModel.filteredHubs[0].model)
                    }
                }
                else -> {
                    DebugLog.log(1, packets, null)
                    when {
                        // More than one packet starts another discovery by hubName instead of
                        // choosing between them.
                        packets.size > 1 -> {
                            discoverHubViewModel.discoverUseCase(discoverHubViewModel.hubName)
                        }
                        else -> {
                            val deviceList = sharedDeviceViewModel.uiDevices.value
                            // Units are counted on the account device whose MAC and model both
                            // match the single packet. A missing device, a null unit list or a
                            // null device list gives 0.
                            val unitCount = deviceList?.find { (it.mac == packets[0].mac) and (it.model == packets[0].model) }?.unitList?.size ?: 0
                            when {
                                // For example, 16 units shows the dialog, whose OK leads to the
                                // exit confirmation, while 15 units continues below.
                                unitCount >= 16 -> {
                                    (requireActivity() as MainActivity).showDialog(
                                        DialogData(
                                            title = getString(R.string.sb_dialog_title),
                                            message = getString(R.string.multiple_devices),
                                            center = DialogButton(2, {
                                                BaseSetupFragment.showExitConfirm(this)
                                            }, getString(R.string.pop_btn_ok))
                                        )
                                    )
                                }
                                else -> {
                                    // The match is on MAC and uid 0, and the result only names the
                                    // dialog. If nothing matches, the packet's model is shown
                                    // instead.
                                    val hubDevice = sharedDeviceViewModel.uiDevices.value?.find { (it.mac == packets[0].mac) and (it.uid == 0) }
                                    when {
                                        // isScanning is true only when exactly one hub was found
                                        // in onSetupReady. In that case, the packet becomes
                                        // selectedHub and the hub list is requested.
                                        discoverHubViewModel.isScanning -> {
                                            setupModel.selectedHub = packets[0]
                                            discoverHubViewModel.hubListUseCase(discoverHubViewModel.hubName)
                                        }
                                        else -> {
                                            (requireActivity() as MainActivity).showDialog(
                                                DialogData(
                                                    title = getString(R.string.device_in_account),
                                                    message = getString(R.string.already_added_to_your_account,
                                                        hubDevice?.name ?: packets[0].model),
                                                    center = DialogButton(2, {
                                                        // OK hands the whole packet list to contactSupport.
                                                        discoverHubViewModel.contactSupport(packets)
                                                    }, getString(R.string.pop_btn_ok))
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setupListeners() {
        viewBinding.imgLoading.apply {
            AppUtils.loadImageOptionalFade(this, R.raw.sb_tail_spin, true)
        }
    }

    override fun onDestroyView() {
        // The wifi setup manager is cleaned before the base class tears down the view.
        setupModel.wifiSetupManager.clean()
        super.onDestroyView()
    }

    override fun onSetupReady() {
        // Device refresh starts 1000 ms after setup is ready.
        runDelayed({
            sharedDeviceViewModel.refreshDevices { deviceList ->
                val selectParameter = setupModel.setupCoordinator.currentDevice.selectParameter
                // Zigbee is chosen only when selectParameter is non-null and reports Zigbee
                // pairing. A null selectParameter falls back to Z-Wave.
                val feature = if (selectParameter != null && selectParameter.is_feature_zigbee_pairing(null)) {
                    Feature.ZIGBEE_HUB_GATEWAY
                } else {
                    Feature.ZWAVE_HUB_GATEWAY
                }
                // A hub must have uid 0, carry the chosen feature and not be controlled by a third
                // party.
                discoverHubViewModel.hubs = deviceList.filter {
                    it.uid == 0 && it.feature.contains(feature) && !it.controlledBy3rdParty
                }
                // Exactly one hub enables the scanning path. Zero hubs, or two or more, disable
                // it.
                discoverHubViewModel.isScanning = discoverHubViewModel.hubs.size == 1
                discoverHubViewModel.filteredHubs = discoverHubViewModel.hubs.filter { it.isOnline }
                when {
                    // The checks run in order. No hubs gives NotFoundHub. Hubs that are all
                    // offline give NotHubOnline with the first hub's model. Otherwise, discovery
                    // starts.
                    discoverHubViewModel.hubs.isEmpty() -> discoverHubViewModel.pairHub(ErrorInfo.NotFoundHub, "", "")
                    discoverHubViewModel.filteredHubs.isEmpty() -> discoverHubViewModel.pairHub(ErrorInfo.NotHubOnline, discoverHubViewModel.hubName, discoverHubViewModel.hubs[0].model)
                    else -> setupModel.startDiscovery()
                }
            }
        }, 1000)
    }

    override fun onCreateViewHook() {
        // With no arguments, hubName is left unchanged. A bundle without "model" sets it to an
        // empty string.
        arguments?.let { bundle ->
            discoverHubViewModel.hubName = bundle.getString("model").orEmpty()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider {
        return PairLoadingBinding.inflate(inflater, container)
    }
}
