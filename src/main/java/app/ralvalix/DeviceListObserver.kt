/*
 * Observer callback for DeviceWaitFragment whose kind picks one of two jobs. Kind 0 receives a hub
 * connection result: success continues setup, failure logs and shows ActionFragment through the
 * setup navigator, and anything else is ignored. Any other kind receives the device list; it
 * locates the target device in the shared view model's current list, finds units not yet in
 * owner.unitList, and looks for a matching sub-device in the incoming list. Once one is found it
 * stops observing deviceList and saves a generated name as meta info, and MetaInfoCallback kind 1
 * runs after the save.
 */
package app.ralvalix

import app.media.DebugLog
import app.navigator.FragmentHelper
import app.setup3.GenericResult
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

/** The hub is connected: setup goes on to its next step. */
private fun SharedSetupViewModel.onHubConnected() = continueSetup()

/** The new sub-device's name is saved in its device's meta info; callback runs once it is stored. */
private fun SharedDeviceViewModel.fetchMetaInfo(info: UiMetaInfo, callback: () -> Unit) = updateMetaInfo(info, callback)

internal class DeviceListObserver(private val owner: DeviceWaitFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (this.kind) {
            0 -> {
                // A null result, or one that is neither Success nor Failed, returns with no
                // effect.
                when (input as GenericResult?) {
                    GenericResult.Success -> {
                        owner.setupModel.onHubConnected()
                    }
                    GenericResult.Failed -> {
                        DebugLog.logError("Can't connect Hub")
                        // A new ActionFragment instance is created on each failed result.
                        FragmentHelper.showFragment(
                            owner.setupModel.setupCoordinator.navigator, ActionFragment(), true)
                    }
                    else -> return
                }
            }
            else -> {
                // The incoming list is used only for the sub-device search; the target device and
                // its units come from deviceList.value. The list must be non-null once a new unit
                // is found, since it is dereferenced with !!.
                val list = input as List<UiDevice>?
                val value = owner.sharedViewModel.deviceList.value as List<UiDevice>?
                value?.let { it ->
                    val uiDevice = it.find { uiDevice2 ->
                        uiDevice2.mac == owner.setupModel.targetDevice.mac && uiDevice2.model == owner.setupModel.targetDevice.model
                    }
                    // If the target device (matched by mac and model) is absent, nothing happens
                    // and observing continues.
                    uiDevice?.let { uiDevice3 ->
                        val newUnits: ArrayList<UiDevice.Unit> =
                            ArrayList(uiDevice3.unitList)
                        // Removes one equal unit per known unit, leaving only the new ones: known
                        // [A, B] and device units [A, B, C] give [C]. A null unitList leaves every
                        // unit counted as new.
                        owner.unitList?.let { knownUnits ->
                            knownUnits.forEach { networkUnit ->
                                newUnits.remove(
                                    networkUnit
                                )
                            }
                        }
                        // With no new units the observer stays registered and waits for the next
                        // emission.
                        if (!newUnits.isEmpty()) {

                            // Only a new unit whose model equals the selected setup model counts.
                            val newUnit =
                                newUnits.firstOrNull { networkUnit: UiDevice.Unit ->
                                    networkUnit.model == owner.setupModel.setupCoordinator.getSetupData().mSelectModel
                                }
                            if (newUnit != null) {
                                // The sub-device must share the target's mac, have the selected
                                // model, and be marked isSubItem.
                                val subDevice =
                                    list!!.firstOrNull<UiDevice> { device: UiDevice ->
                                        device.mac == owner.setupModel.targetDevice.mac && device.model == owner.setupModel.setupCoordinator.getSetupData()
                                            .mSelectModel && device.isSubItem
                                    }
                                if (subDevice != null) {
                                    // Removes every observer that owner registered on deviceList,
                                    // this one included, so later emissions cannot start a second
                                    // meta-info update.
                                    owner.sharedViewModel.deviceList.removeObservers(owner)
                                    // Name rule: if displayMac equals mac the name is the model,
                                    // otherwise model plus "-" plus the last four characters of
                                    // displayMac, so model "X1" with displayMac "AABBCCDDEEFF"
                                    // gives "X1-EEFF". In that second case displayMac needs at
                                    // least four characters or substring throws.
                                    owner.sharedViewModel.fetchMetaInfo(UiMetaInfo(
                                        subDevice.solsaLixNo, subDevice.uid, subDevice.idx
                                    ).also { uiMetaInfo ->
                                        uiMetaInfo.name = if (subDevice.displayMac == subDevice.mac) subDevice.model else
                                            subDevice.model + "-" + subDevice.displayMac.substring(subDevice.displayMac.length - 4)
                                    }, MetaInfoCallback(owner, 1, subDevice))
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
