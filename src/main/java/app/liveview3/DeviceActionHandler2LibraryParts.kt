package app.liveview3

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

// Merged kind 0 that nothing in the app constructs (another version's connect by solsalix number:
// MainActivity.connectWithSolsalixNo is not in the tree); kept out.
fun DeviceActionHandler2LibraryParts(fragment: LiveViewFragment2, index: Int) {
        when(index) {
            0 -> {
                val device = (fragment.vm.selectedDevice.value as UiDevice?)
                (fragment.requireActivity() as MainActivity).connectWithSolsalixNo(device?.solsalixNoWithUid, ConnectTask(fragment, 8))
            }
        }
}
