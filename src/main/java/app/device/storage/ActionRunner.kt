/*
 * Runs one storage-screen action chosen by an integer code against a StorageFragment, reading its
 * view models and progress controller. Codes 0 and 1 only show progress. Codes 2 and 3 send an SD
 * card erase or format command for the selected device and hand off to a delayed handler message.
 * Any other code reloads storage data from the current subscription and device list.
 */
package app.device.storage

import app.util.DeviceCommands
import app.ui.ViewModelResolver

class ActionRunner(
    val owner: StorageFragment,
    val actionType: Int
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> {
                ViewModelResolver.showProgress(owner.progressController)
            }
            1 -> {
                ViewModelResolver.showProgress(owner.progressController)
            }
            2 -> {
                val vm = owner.storageViewModel
                vm.enabledFlag.value = null
                DeviceCommands.eraseSdCard(owner.deviceViewModel, vm.selectedDevice.value)
                // The handler message fires 45000 ms (45 s) after the command is sent, with its
                // what value taken from vm.eventWhat.
                vm.eventHandler.sendEmptyMessageDelayed(vm.eventWhat, 45000L)
                vm.disabledFlag.value = true
                ViewModelResolver.hideProgress(owner.progressController)
            }
            3 -> {
                val vm = owner.storageViewModel
                vm.enabledFlag.value = null
                DeviceCommands.formatSdCard(owner.deviceViewModel, vm.selectedDevice.value)
                vm.eventHandler.sendEmptyMessageDelayed(vm.eventWhat, 45000L)
                vm.disabledFlag.value = true
                ViewModelResolver.hideProgress(owner.progressController)
            }
            else -> {
                val vm = owner.storageViewModel
                val subscription = owner.subscriptionViewModel.subscriptionLiveData.value
                val devices = owner.deviceViewModel.uiDevices.value
                vm.storageReader(subscription, devices)
            }
        }
    }
}
