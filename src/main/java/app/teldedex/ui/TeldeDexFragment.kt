/*
 * Shows a device's name, model and image. When the view is created, it asks the shared device view
 * model for the device named by the arguments, copies the result into its own view model, and
 * redraws whenever that view model's device changes. Before a reload, it pushes an edited name
 * back through the shared view model.
 */
package app.teldedex.ui

import app.media.AppUtils.observeLiveData
import app.binding.TeldeDexBinding
import app.ui.base.BaseFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.teldeDex.TeldeDexViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TeldeDexFragment : BaseFragment<TeldeDexBinding>() {

    val teldeDexViewModel: TeldeDexViewModel by viewModel()
    val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): TeldeDexBinding {
        return TeldeDexBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewHook() {
        // Missing arguments pass null; callback index 0 copies the found device into
        // outletStateLiveData.
        sharedDeviceViewModel.findDevice(
            arguments?.getString("key_mac"), arguments?.getInt("key_uid"), arguments?.getInt("key_idx"), TeldeDexLambda(this, 0)
        )
    }

    override fun setupViews() {
        teldeDexViewModel.outletStateLiveData.observeLiveData(this, TeldeDexLambda(this, 1))
    }

    override fun setupListeners() {
    }

    /**
     * Sends nothing until a device is loaded and the name field is non-empty, and EmptyLambda
     * discards the completion.
     */
    override fun onBeforeReload() {
        val uiDevice = teldeDexViewModel.outletStateLiveData.value
        if (uiDevice != null) {
            val sharedVM = sharedDeviceViewModel
            val uiMetaInfo = UiMetaInfo(
                uiDevice.solsaLixNo,
                uiDevice.uid,
                uiDevice.idx,
                uiDevice.type
            )
            val deviceName = viewBinding.deviceName.text.toString()
            if (deviceName.isNotEmpty()) {
                uiMetaInfo.name = deviceName
                sharedVM.updateMetaInfo(uiMetaInfo, EmptyLambda)
            }
        }
    }
}
