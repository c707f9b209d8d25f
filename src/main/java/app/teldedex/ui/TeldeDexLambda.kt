/*
 * Serves as both callbacks of TeldeDexFragment, picked by index. Index 0 copies the current value
 * of the LiveData passed by findDevice into the fragment's view model. Any other index fills the
 * name, model and image views from a UiDevice.
 */
package app.teldedex.ui

import androidx.lifecycle.MutableLiveData
import app.binding.TeldeDexBinding
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice

// Callbacks of TeldeDexFragment, chosen by index
class TeldeDexLambda(val fragment: TeldeDexFragment, private val index: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // The generic type is not checked by this cast. Only the value present now is
                // copied, and later changes to this LiveData are not followed.
                val liveData = p1 as MutableLiveData<UiDevice?>
                fragment.teldeDexViewModel.outletStateLiveData.value = liveData.value
            }
            else -> {
                // A null device leaves the views as they were.
                val device = p1 as UiDevice? ?: return
                val binding = fragment.viewBinding as TeldeDexBinding
                binding.deviceName.setText((device.name))
                binding.deviceModel.setText(device.model)
                
                val model = device.model
                val idx = device.idx
                
                // Matched on the model, ignoring case, together with idx: "w245" with idx 2 gives
                // the _c image, while W320 with idx 2, or any other model, gives the generic
                // outlet icon.
                val imageRes = when {
                    model.equals("W320", ignoreCase = true) && idx == 0 -> R.drawable.ic_device_powerstrip_w320_a
                    model.equals("W320", ignoreCase = true) && idx == 1 -> R.drawable.ic_device_powerstrip_w320_b
                    model.equals("W245", ignoreCase = true) && idx == 0 -> R.drawable.ic_device_powerstrip_w245_a
                    model.equals("W245", ignoreCase = true) && idx == 1 -> R.drawable.ic_device_powerstrip_w245_b
                    model.equals("W245", ignoreCase = true) && idx == 2 -> R.drawable.ic_device_powerstrip_w245_c
                    model.equals("W245", ignoreCase = true) && idx == 3 -> R.drawable.ic_device_powerstrip_w245_d
                    else -> R.drawable.ic_device_power_outlet
                }
                binding.deviceImage.setImageResource(imageRes)
            }
        }
    }
}
