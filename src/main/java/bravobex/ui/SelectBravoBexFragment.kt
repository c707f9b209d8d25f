/*
 * Fragment for choosing a BravoBex mode, wired together entirely through BravoBexClickHandler
 * instances. It subscribes to the device picked by the mac, uid and idx arguments, and observes
 * the shared device list and its own view-model states to drive the image, progress bar and check
 * icons. It also attaches debounced handlers to three option layouts, whose visibility depends on
 * the features of the selected device.
 */
package bravobex.ui

import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.base.BaseFragment
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.main.SelectBravoBexViewModel
import app.binding.ProgressScreenBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.settings.getDeviceLiveData
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils

class SelectBravoBexFragment : BaseFragment<ProgressScreenBinding>() {
        /**
         * Scoped to this fragment by Koin; the handlers reach its selectedModeState and
         * modeListState through the fragment.
         */
        val selectBravoBexViewModel by viewModel<SelectBravoBexViewModel>()

        override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?) = ProgressScreenBinding.inflate(inflater, group)

        /**
         * Without arguments no subscription is made. A missing mac becomes an empty string, and a
         * missing uid or idx reads as 0 from the Bundle.
         */
        override fun onCreateViewHook() {
            arguments?.let {
                sharedViewModel.getDeviceLiveData(
                    it.getString("key_mac", ""),
                    it.getInt("key_uid"),
                    it.getInt("key_idx"),
                    BravoBexClickHandler(
                        this,
                        BravoBexClickHandler.CALLBACK_SUBSCRIBE_DEVICE
                    )
                )
            }
        }

        /**
         * Koin's sharedViewModel scopes this to the host activity, so the device list is shared
         * with other screens.
         */
        private val sharedViewModel by sharedViewModel<SharedDeviceViewModel>()

        override fun setupViews() {
            // Every device-list emission re-runs the lookup that sets modeListState.
            sharedViewModel.devices.observeLiveData(this, BravoBexClickHandler(this, BravoBexClickHandler.CALLBACK_FIND_DEVICE))
            selectBravoBexViewModel.selectedModeState.observeLiveData(this, BravoBexClickHandler(this, BravoBexClickHandler.CALLBACK_SHOW_MIDDLE_IMAGE))
            // modeListState updates flow into the check-icon visibility.
            selectBravoBexViewModel.modeListState.observeLiveData(this, BravoBexClickHandler(this, BravoBexClickHandler.CALLBACK_UPDATE_CHECK_ICONS))
        }

        override fun setupListeners() {
            val middleLayout = binding.middleLayout
            val listenerMiddle =  BravoBexClickHandler(this,  BravoBexClickHandler.CALLBACK_MIDDLE_LAYOUT_CLICK)
            // Rapid repeat taps within the 500 interval are dropped by the debounced click helper.
            middleLayout.setDebouncedClick(500,
                onClick = listenerMiddle
            )
            val topLayout = binding.topLayout
            val listenerTop =  BravoBexClickHandler(this,  BravoBexClickHandler.CALLBACK_TOP_LAYOUT_CLICK)
            topLayout.setDebouncedClick(500,
                onClick = listenerTop
            )
            val bottomLayout = binding. bottomLayout
            val listenerBottom =  BravoBexClickHandler(this,  BravoBexClickHandler.CALLBACK_BOTTOM_LAYOUT_CLICK)
            bottomLayout.setDebouncedClick(500,
                onClick = listenerBottom
            )

            // Visibility is computed once from the value at setup time; later selection changes
            // are not applied to these layouts here.
            val selectedDevice = selectBravoBexViewModel.selectedModeState.value
            AppUtils.setViewVisible(
                middleLayout,
                selectedDevice != null && selectedDevice.feature?.contains(
                    Feature.MOTION_ZONE
                ) == true
            )
            AppUtils.setViewVisible(
                topLayout,
                selectedDevice != null && selectedDevice.feature?.contains(
                    Feature.VIRTUAL_BORDER
                ) == true
            )
            // The safe-call chain gives false for a null device or null feature set, the same
            // result as the explicit null checks above.
            AppUtils.setViewVisible(
                bottomLayout,
                selectedDevice?.feature?.contains(Feature.ELECTRIC_FENCE) == true
            )
        }

}
