package app.device.storage

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.StorageBinding
import app.dispatch.ViewModelCreatorSupplier
import app.dispatch.ViewModelStoreSupplier
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.ui.base.BaseFragment
import app.util.Lazies
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.storage.StorageViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * The device's storage page (DeviceNavigator.openPageL, FragmentHelper.showDeviceDialog): it finds
 * the device of its "key_mac"/"key_uid"/"key_idx" arguments and offers the storage pages its
 * features allow. StorageViewModel's commands open them for the selected device, as
 * ViewModelFactory4 wires them: repairStorage the storage status page (SD card or USB storage),
 * formatSdCard the recording quality page (recording profile), ejectSdCard the recording type page
 * (continuous recording).
 */
class StorageFragment : BaseFragment<StorageBinding>() {

    /** Kind 27 of ViewModelCreatorSupplier/ViewModelStoreSupplier: this page's own view model. */
    val storageViewModel: StorageViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelCreatorSupplier(this, ViewModelStoreSupplier(27, this), 27)
    )
    val deviceViewModel: SharedDeviceViewModel by activityViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): StorageBinding {
        return StorageBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        deviceViewModel.uiDevices.observeLiveData(this) { list ->
            // A missing int argument reads as 0; without a matching device the page stays as it is.
            val device = list?.firstOrNull {
                it.mac == arguments?.getString("key_mac") && it.uid == arguments?.getInt("key_uid")
                        && it.idx == arguments?.getInt("key_idx")
            } ?: return@observeLiveData
            storageViewModel.selectedDevice.value = device
            storageViewModel.sdCardState.value = device.feature.any(FeatureCheck.SD_CARD_FEATURE)
            storageViewModel.hddState.value = device.feature.any(FeatureCheck.USB_FEATURE)
            storageViewModel.loopRecording.value = device.feature.any(FeatureCheck.CONTINUE_FEATURE)
            storageViewModel.recordingEnabled.value = device.feature.any(FeatureCheck.PROFILE_FEATURE)
            setViewVisible(viewBinding.statusRow, storageViewModel.sdCardState.value == true || storageViewModel.hddState.value == true)
            setViewVisible(viewBinding.qualityRow, storageViewModel.recordingEnabled.value == true)
            setViewVisible(viewBinding.recordingTypeRow, storageViewModel.loopRecording.value == true)
            // The card's state on its row, as the first commit's SD row shows it (StorageSettingsLambda kind 12):
            // the used share while it works, else the state's word.
            device.setting.sdCard?.let { card ->
                viewBinding.statusRow.text = getString(R.string.storage_status_row) + "\n" + if (card.status == Setting.StorageStatus.Working)
                    "${getString(R.string.CAM_SD_CAPACITY_RATE)} ${((card.total.toFloat() - card.free) / card.total * 100).toInt()}%"
                else getString(card.status.stringResId)
            }
            // The recording quality on its row (kind 8 there): the device's value, read again after a change.
            device.setting.streamQuality?.let { viewBinding.qualityRow.text = getString(R.string.storage_quality_row) + "\n" + getString(it.stringResId) }
            // The recording type on its row (kind 7 there).
            device.setting.continueRecording?.let { viewBinding.recordingTypeRow.text = getString(R.string.storage_recording_type_row) + "\n" + getString(it.stringResId) }
        }
    }

    override fun setupListeners() {
        viewBinding.statusRow.setDebouncedClick(500L) { storageViewModel.repairStorage() }
        viewBinding.qualityRow.setDebouncedClick(500L) { storageViewModel.formatSdCard() }
        viewBinding.recordingTypeRow.setDebouncedClick(500L) { storageViewModel.ejectSdCard() }
    }
}
