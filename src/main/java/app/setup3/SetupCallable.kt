/*
 * Runs one of three tasks in call, selected by kind, and keeps its inputs untyped in three slots
 * that each task casts back. Kinds 0 and 1 cover the phone's own Wi-Fi during setup: 0 reconnects,
 * and 1 checks the link against the view model's last Wi-Fi and throws if it fails. Every other
 * kind builds the scene detail list. That list matches the scene's devices and automations against
 * the view model's loaded lists and returns a type item, then a devices header with its items,
 * then an automations header with its items.
 */
package app.setup3

import android.content.Context
import android.net.wifi.WifiManager
import app.scene.detail.DetailAutomation as AutomationDetailItem
import app.scene.detail.DetailDevice as DeviceDetailItem
import app.scene.detail.HeaderItem
import app.scene.detail.ItemAppender
import app.scene.detail.SceneTypeItem
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.R
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.toSceneType
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import ui.schedule.selectautomation.SelectAutomationInfo
import java.util.concurrent.Callable

/**
 * Task selected by [kind]: 0 reconnects Wi-Fi, 1 checks the phone's Wi-Fi against the saved one,
 * any other value builds the item list of the scene detail page.
 */
class SetupCallable : Callable<Any> {
    /**
     * Fixed at construction: the three-argument constructor always sets 1, and the four-argument
     * one takes it from the caller.
     */
    val kind: Int
    val extra: Any?
    val payload: Any?
    val owner: Any?

    constructor(wifiManager: WifiManager, sharedSetupViewModel: SharedSetupViewModel, context: Context) {
        // Puts each object in the slot that kind 1 casts it back from in call.
        this.kind = 1
        this.extra = wifiManager
        this.payload = sharedSetupViewModel
        this.owner = context
    }

    /**
     * Takes arguments in the order payload, owner, extra, kind. For kinds 0 and 1, payload must be
     * a SharedSetupViewModel, owner a Context and extra a WifiManager. For any other kind, payload
     * must be a UiScene, owner a SceneDetailViewModel and extra a four-argument function returning
     * a Number. Any other types fail with a ClassCastException inside call.
     */
    constructor(payload: Any?, owner: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.owner = owner
        this.extra = extra
    }

    override fun call(): Any {
        when (this.kind) {
            0 -> {
                val viewModel = payload as SharedSetupViewModel
                val context = owner as Context
                val wifiManager = extra as WifiManager
                viewModel.connectWifi(context, wifiManager)
                return Unit
            }

            1 -> {
                val wifiManager = extra as WifiManager
                val viewModel = payload as SharedSetupViewModel
                val context = owner as Context
                val connectionInfo = wifiManager.connectionInfo
                val ssid = connectionInfo.ssid
                val ip = SharedSetupViewModel.intToIpAddress(connectionInfo.ipAddress)
                val connectionInfo2 = wifiManager.connectionInfo
                val networkId = connectionInfo2.networkId
                val linkSpeed = connectionInfo2.linkSpeed
                // A networkId of -1 means no current network and a linkSpeed of -1 means unknown
                // speed; either starts a reconnect and then fails the call.
                if (networkId == -1 || linkSpeed == -1) {
                    viewModel.connectWifi(context, wifiManager)
                    throw Exception("checkMobileWiFiStatus no WiFi connect")
                }
                // A missing lastWifiInfo or ssid leaves this null, which the check below treats as
                // a mismatch.
                val savedSsid = viewModel.lastWifiInfo?.ssid?.urlDecode()
                var ssidString: String? = null
                if (ssid != null) {
                    // The SSID comes wrapped in double quotes, so "\"Home\"" becomes Home before
                    // it is compared.
                    ssidString = ssid.replace("\"", "")
                }
                if (savedSsid == null || savedSsid != ssidString) {
                    viewModel.connectWifi(context, wifiManager)
                    throw Exception("checkMobileWiFiStatus ssid not match")
                }
                // No reconnect is started here, because the network and SSID already matched and
                // only the address is missing.
                if (ip.isEmpty()) {
                    throw Exception("checkMobileWiFiStatus no IP address")
                }
                return Unit
            }

            else -> {
                // The scene branch returns the item list itself, while the Wi-Fi branches return
                // Unit.
                val viewModel = owner as SceneDetailViewModel
                @Suppress("UNCHECKED_CAST")
                val getDeviceIcon = extra as Function4<Any?, Any?, Any?, Any?, Any?>
                val items = ArrayList<Any>()
                items.add(HeaderItem(R.string.scene_devices_title))
                val scene = payload as UiScene
                val deviceItems = ArrayList<DeviceDetailItem?>()
                // Each scene device adds exactly one entry. The entry is null when detailResult
                // holds no list or no loaded device matches, and those nulls are dropped after the
                // loop.
                for (next in scene.deviceList.withIndex()) {
                    val uiSceneDevice = next.value
                    @Suppress("UNCHECKED_CAST")
                    val list = viewModel.detailResult.value as List<UiDevice>?
                    var deviceDetailItem: DeviceDetailItem? = null
                    if (list != null) {
                        var uiDevice: UiDevice? = null
                        for (device in list) {
                            // A device matches only when solsaLixNo equals solsaLixId and both uid
                            // and idx are equal. The first match wins.
                            if (device.solsaLixNo == uiSceneDevice.solsaLixId && device.uid == uiSceneDevice.uid && device.idx == uiSceneDevice.idx) {
                                uiDevice = device
                                break
                            }
                        }
                        if (uiDevice != null) {
                            val model = uiDevice.model
                            val name = uiDevice.name
                            val socketType = uiDevice.socketType
                            val type = uiSceneDevice.type
                            val action = uiSceneDevice.action
                            val uid = uiSceneDevice.uid
                            val idx = uiSceneDevice.idx
                            val mac = uiDevice.mac
                            val isListed = next.index < scene.deviceList.size
                            val solsaLixNo = uiDevice.solsaLixNo
                            val online = uiDevice.isOnline
                            val insufficientBattery = uiDevice.isInsufficientBattery()
                            val fwUpgrading = uiDevice.isFWUpgrading()
                            val controlledBy3rdParty = uiDevice.controlledBy3rdParty
                            // The item takes its type, action, uid and idx from the scene's entry
                            // and everything else from the matched loaded device.
                            deviceDetailItem = DeviceDetailItem(model, name, socketType, type, action, uid, idx, mac, isListed, solsaLixNo, online, fwUpgrading, insufficientBattery, controlledBy3rdParty)
                        }
                    }
                    deviceItems.add(deviceDetailItem)
                }
                val listNonNullItems = deviceItems.filterNotNull()
                // The appender runs only when no device matched and gets the empty list; the
                // header added above stays either way.
                val itemAppender = ItemAppender(0, items)
                if (listNonNullItems.isEmpty()) {
                    itemAppender.invoke(listNonNullItems)
                }
                items.addAll(listNonNullItems)
                items.add(HeaderItem(R.string.scene_automator_title))
                val automationItems = ArrayList<AutomationDetailItem?>()
                // Automations are matched by sceneId alone against detailStatus, and the first
                // match wins; unmatched entries stay null and are filtered out as for devices.
                for (next2 in scene.automationList.withIndex()) {
                    val uiSceneAutomation = next2.value
                    @Suppress("UNCHECKED_CAST")
                    val automations = viewModel.detailStatus.value as List<UiAutomation>?
                    var automationDetailItem: AutomationDetailItem? = null
                    if (automations != null) {
                        var uiAutomation: UiAutomation? = null
                        for (automation in automations) {
                            if (automation.sceneId == uiSceneAutomation.sceneId) {
                                uiAutomation = automation
                                break
                            }
                        }
                        if (uiAutomation != null) {
                            val sceneAction = uiSceneAutomation.action
                            val name2 = uiAutomation.name
                            // The icon function gets solsaLixId, uid, idx and hwVersion in that
                            // order, and its result must be a Number, or the cast throws.
                            val iconRes = (getDeviceIcon(uiAutomation.solsaLixId, uiAutomation.uid, uiAutomation.idx, uiAutomation.hwVersion) as Number).toInt()
                            val event = uiAutomation.event
                            // keep only the first action of each type
                            val hashSet = HashSet<Any?>()
                            val firstActions = ArrayList<UiAutomation.Action>()
                            for (uiAction in uiAutomation.action) {
                                // HashSet.add returns false for a type already seen, so actions
                                // typed A, B, A keep the first A and the B in their original
                                // order.
                                if (hashSet.add(uiAction.type)) {
                                    firstActions.add(uiAction)
                                }
                            }
                            // The scene entry supplies the action, and the matched automation
                            // supplies the name, event, filtered actions and sceneId.
                            automationDetailItem = AutomationDetailItem(sceneAction, SelectAutomationInfo(name2, iconRes, event = event, action = firstActions, sceneId = uiAutomation.sceneId))
                        }
                    }
                    automationItems.add(automationDetailItem)
                }
                val listNonNullItems2 = automationItems.filterNotNull()
                val itemAppender2 = ItemAppender(1, items)
                if (listNonNullItems2.isEmpty()) {
                    itemAppender2.invoke(listNonNullItems2)
                }
                items.addAll(listNonNullItems2)
                // The scene type comes from the name of the UiScene held in detailError, not from
                // the payload scene.
                val currentScene = viewModel.detailError.value as UiScene?
                val sceneName = currentScene?.name
                val sceneType: SceneType? = if (sceneName != null) sceneName.toSceneType() else null
                // If that value is null or has no name, the !! throws a NullPointerException.
                // Inserting at index 0 puts the type item ahead of the devices header.
                items.add(0, SceneTypeItem(sceneType!!))
                return items
            }
        }
    }
}
