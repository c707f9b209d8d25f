/*
 * Lets the user edit a device's priority zone: they draw rectangles on a touch view and pick one
 * of three crossing modes, and reload sends both to the device as an electric-fence setting. On
 * view creation, the shared view model looks up the device from the mac, uid and idx arguments,
 * and a callback stores it in zoneState. Observers on zoneState and currentMode then fill the view
 * and check the matching radio button. Clicks and touch events go to small helper objects, and the
 * tutorial dialog is shown during setup while the repository reports it unread.
 */
package app.zone

import androidx.lifecycle.Observer
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.PositiveButton
import app.automation2.DialogCondition
import app.automation2.MotionData
import app.automation2.RepositoryCallbacks
import app.binding.RadioSettingsBinding
import app.common.ViewProvider
import app.util.DeviceCommands
import app.util.setIvaElectricFence
import app.devicemanage.DispatchingLambda
import app.geofence.ActionHandler
import app.media.DispatchHandler
import app.media.AppUtils.setDebouncedClick
import app.motiondetection.multizone.StoreOwnerLambda
import app.motiondetection.multizone.ViewModelResolverLambda
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.Setting.IvaElectricFence.Mode
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone.PriorityZoneViewModel

class PriorityZoneFragment : BaseFragment<RadioSettingsBinding>() {
    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so the first access must come from a
     * single thread.
     */
    val viewModel: PriorityZoneViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelResolverLambda(this, StoreOwnerLambda(11, this), 11).invoke() as PriorityZoneViewModel
    }
    val sharedViewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelResolverLambda(this, StoreOwnerLambda(10, this), 10).invoke() as SharedDeviceViewModel
    }


    override fun reload() {
        val binding = viewBinding as RadioSettingsBinding
        (viewModel.zoneState.value)?.let {
            progressController.show()
            val rectList = binding.touchView.rectList
            // Each rectangle is sent as its four corner points.
            val list = ArrayList<MotionData>()
            for (item in rectList) {
                val rect = item.rect
                // The corners run clockwise from the top-left, and toInt truncates toward zero. A
                // rect of (10.7, 20, 50, 80) gives (10,20), (50,20), (50,80) and (10,80).
                list.add(
                    MotionData(
                        item.id, 0,
                        Point(rect.left.toInt(), rect.top.toInt()),
                        Point(rect.right.toInt(), rect.top.toInt()),
                        Point(rect.right.toInt(), rect.bottom.toInt()),
                        Point(rect.left.toInt(), rect.bottom.toInt())
                    )
                )
            }
            // A currentMode that was never set falls back to ANY_WAY, so the fence is always sent
            // with a mode.
            DeviceCommands.setIvaElectricFence(
                sharedViewModel, it,
                list, viewModel.currentMode.value ?: Mode.ANY_WAY,
                null, null, DispatchingLambda(this, 27, it)
            )
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): RadioSettingsBinding =
        RadioSettingsBinding.inflate(inflater, parent)

    override fun onCreateViewHook() {
        // With no arguments bundle, all three values are null. With a bundle that lacks a key,
        // getInt yields 0 for that key.
        sharedViewModel.findDevice(
            arguments?.getString("key_mac"),
            arguments?.getInt("key_uid"),
            arguments?.getInt("key_idx"),
            ZoneCallback(this, kind = 0),
        )
    }

    override fun setupViews() {
        // zoneState gets the device from ZoneCallback kind 0, and kind 1 then applies the device's
        // first fence. currentMode drives the radio check through kind 2.
        viewModel.zoneState.observe(this, Observer(ZoneCallback(this, kind = 1)))
        viewModel.currentMode.observe(this, ZoneCallback(this, kind = 2))
    }


    override fun setupListeners() {
        val binding = viewBinding as RadioSettingsBinding
        // The thumbnail is requested only if the device is already in zoneState when the listeners
        // are set; otherwise this step is skipped.
        viewModel.zoneState.value?.let {
            DeviceCommands.loadThumbnail(sharedViewModel, it, true, ActionHandler(this, 20, binding))
        }

        binding.touchView.setOnTouchRectViewListener(RepositoryCallbacks(13))
        binding.touchView.setOnRestoreDefaultListener(DispatchHandler(this, 4, binding))
        // Finishing a selection enables the title text, whose click below clears the selected
        // rectangle.
        binding.touchView.setOnSelectedDoneListener(ZoneApplyAction(binding, 0))
        val tutorialClick = ZoneCallback(this, kind = 3)
        // Taps within 500 ms of each other are debounced, and this applies to every click handler
        // here.
        binding.iconView.setDebouncedClick(500L) { tutorialClick(it) }
        val clearClick = ZoneClearListener(binding, 0)
        binding.titleText.setDebouncedClick(500L) { clearClick(it) }
        if (viewModel.repository.alreadyReadPriorityZoneTutorial().not()) {
            val host = dialogController
            val title = getString(R.string.priority_zone_tutorial1_title)
            val message = getString(R.string.priority_zone_tutorial1_message)
            val buttonText = getString(R.string.got_it)
            val alertAction = PositiveButton(label = buttonText)
            val background = R.drawable.icon_green_btn_bg
            (host as MainActivity).showDialog(
                DialogCondition(
                    title = title,
                    message = message,
                    right = alertAction
                )
            )
        }
        // Each option only sets currentMode, and the currentMode observer then checks the matching
        // radio button.
        val anyWayClick = ZoneCallback(this, kind = 4)
        binding.optionOne.setDebouncedClick(500L) { anyWayClick(it) }
        val enterClick = ZoneCallback(this, kind = 5)
        binding.optionTwo.setDebouncedClick(500L) { enterClick(it) }
        val leaveClick = ZoneCallback(this, kind = 6)
        binding.optionThree.setDebouncedClick(500L) { leaveClick(it) }
        binding.touchView.setInsideBorder(true)
    }


}
