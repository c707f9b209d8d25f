/*
 * Handles three callbacks for QuavoLixFragment, chosen by index. Index 0 ends a save: it dismisses
 * the loading indicator and calls onSaveCompleted. Index 1 copies a LiveData device's current
 * value into quavoLixState. Any other index stores the device's skeleton sensor setting in the
 * view model and then starts the mask coroutine.
 */
package app.quavolix

import androidx.lifecycle.MutableLiveData
import app.loading.LoadingHelper
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuavoLixDeviceLambda(
    private val fragment: QuavoLixFragment,
    private val index: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // The cast only checks the type; the result is not used, so completion runs the
                // same whether the save succeeded or failed.
                p1 as Boolean
                LoadingHelper.dismiss(fragment.requireActivity())
                fragment.onSaveCompleted()
            }

            1 -> {
                val device = p1 as MutableLiveData<UiDevice>
                fragment.quavoLixViewModel.quavoLixState.value = device.value
            }

            else -> {
                val device = p1 as UiDevice
                val binding = fragment.viewBinding
                val vm = fragment.quavoLixViewModel
                // Leaves null when there is no skeleton entry or no list at all. saveQuavoLix then
                // takes its no-setting path.
                vm.quavoLix = device.setting.ivaQuavoLix?.find {
                    it.type == Setting.IvaQuavoLix.SensorType.SKELETON
                }
                with(fragment) {
                    // Launched only after quavoLix is assigned, on the main dispatcher, with the
                    // fragment's binding.
                    CoroutineScope(Dispatchers.Main).launch(block = QuavoLixMaskCoroutine(fragment, binding))
                }
            }
        }
    }
}
