/*
 * Edits a device's motion-detection zones. The device is looked up from the fragment arguments,
 * its zone and enabled states are observed, and the touch view, sensitivity slider, labels and
 * switch are wired to handlers. The labels, thumbnail load, tutorial dialog and row visibility all
 * read the zone state's value at the moment listeners are set up, so a state not yet loaded falls
 * to the default branches. On reload the drawn rectangles and the slider value are sent to the
 * device as motion zones, and the base reload runs only once that upload completes.
 */
package app.motiondetection.multizone

import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.DialogCondition
import app.automation2.MotionData
import app.automation2.PositiveButton
import app.binding.SettingsBinding3
import app.util.DeviceCommands
import app.util.setIvaMotionPoints
import app.util.DeviceCommands as TrackingCommands
import app.geofence.ActionHandler
import app.media.AppUtils
import app.spotlight.SeekBarListener
import app.ui.base.BaseFragment
import app.motiondetection.multizone.DeviceSettingsObserver as MultiZoneCallback
import app.ui.powerlimit.CheckedChangeHandler
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.multizone.MultiZoneMotionDetectionViewModel
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MultiZoneMotionDetectionFragment : BaseFragment<SettingsBinding3>() {

    /**
     * Scoped to this fragment by Koin; holds the zone state and the enabled flag read throughout
     * the screen.
     */
    val multiZoneViewModel: MultiZoneMotionDetectionViewModel by viewModel()

    /**
     * Scoped to the host activity through Koin; device lookup and the commands sent on reload go
     * through this instance.
     */
    val sharedViewModel: SharedDeviceViewModel by sharedViewModel()

    /**
     * Shows the progress overlay first; when no zone state has been loaded, nothing is sent and
     * the base reload does not run.
     */
    override fun reload() {
        progressController.show()
        // Every zone carries the same sensitivity, the slider's current progress, and each float
        // bound is rounded to the nearest integer, so a left edge of 12.6 becomes 13.
        multiZoneViewModel.zoneListState.value?.let { uiDevice ->
            val rects = viewBinding.touchView.rectList
            // Each rectangle is sent as its four corners: top-left, top-right, bottom-right, bottom-left.
            val motionPoints = rects.map { item ->
                MotionData(
                    item.type,
                    viewBinding.sbSensitivity.progress,
                    Point(
                        item.bounds.left.roundToInt(),
                        item.bounds.top.roundToInt()
                    ),
                    Point(
                        item.bounds.right.roundToInt(),
                        item.bounds.top.roundToInt()
                    ),
                    Point(
                        item.bounds.right.roundToInt(),
                        item.bounds.bottom.roundToInt()
                    ),
                    Point(
                        item.bounds.left.roundToInt(),
                        item.bounds.bottom.roundToInt()
                    )
                )
            }
            // The base reload runs only from this completion callback, so it waits for the zone
            // upload; the overlay shown above ends there too.
            DeviceCommands.setIvaMotionPoints(
                sharedViewModel,
                uiDevice,
                motionPoints,
                null
            ) {
                progressController.hide()
                super.reload()
            }

            // Sent right after the zone upload is started, without waiting for its callback; a
            // null enabled state counts as off.
            TrackingCommands.sendAutoTracking(
                sharedViewModel,
                uiDevice,
                multiZoneViewModel.enabledState.value == true
            )
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SettingsBinding3 {
        return SettingsBinding3.inflate(inflater, container)
    }

    override fun onCreateViewHook() {
        // An absent int key yields 0 from getInt, an absent string key yields null, and a null
        // arguments bundle passes null for all three; the lookup result goes to the callback with
        // case 0.
        sharedViewModel.findDevice(
            arguments?.getString("key_mac"),
            arguments?.getInt("key_uid"),
            arguments?.getInt("key_idx"),
            MultiZoneCallback(this, 0)
        )
    }

    override fun setupViews() {
        // Both observers share one callback class, told apart by the case number.
        multiZoneViewModel.zoneListState.observeLiveData(this, MultiZoneCallback(this, 1))
        multiZoneViewModel.enabledState.observeLiveData(this, MultiZoneCallback(this, 2))
    }

    override fun setupListeners() {
        val binding: SettingsBinding3 = viewBinding
        val maxMaskCount = multiZoneViewModel.zoneListState.value
            ?.setting?.ivaMotionZone
            ?.firstOrNull()?.maxMaskCount
        // A first zone whose maxMaskCount is exactly 1 picks the first string; any other count, or
        // no zone state yet, picks the second.
        val zone4 = if (maxMaskCount == 1) {
            2131756697
        } else {
            2131758376
        }
        binding.labelFour.text = getString(zone4)

        // True only when the feature list exists and contains the flag; a null state or list
        // counts as false.
        val autotrack = multiZoneViewModel.zoneListState.value
            ?.feature?.contains(Feature.AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME) == true
        val zone1 = if (autotrack) {
            2131755401
        } else {
            2131755397
        }
        binding.labelOne.text = getString(zone1)

        val maxMaskCount7 = multiZoneViewModel.zoneListState.value
            ?.setting?.ivaMotionZone
            ?.firstOrNull()?.maxMaskCount
        // Same test as for labelFour, read again from the state.
        val zone7 = if (maxMaskCount7 == 1) {
            2131758261
        } else {
            2131756783
        }
        binding.labelSeven.text = getString(zone7)

        // The three touch-view events share one handler class, keyed by cases 0 to 2.
        binding.touchView.setOnTouchRectViewListener(TouchRectangleUpdater(binding, 0))
        binding.touchView.setOnRestoreDefaultListener(TouchRectangleUpdater(binding, 1))
        binding.touchView.setOnSelectedDoneListener(TouchRectangleUpdater(binding, 2))

        binding.subtitleText.setDebouncedClick(500L, ZoneSliderHandler(binding, 0))
        binding.titleText.setDebouncedClick(500L, ZoneSliderHandler(binding, 1))

        binding.sbSensitivity.setOnSeekBarChangeListener(SeekBarListener(2, ZoneSliderHandler(binding, 2)))
        binding.iconView.setDebouncedClick(500L, MultiZoneCallback(this, 3))

        // The thumbnail is requested only if zone state is already present when listeners are set
        // up.
        multiZoneViewModel.zoneListState.value?.let { uiDevice ->
            DeviceCommands.loadThumbnail(sharedViewModel, uiDevice, true, ActionHandler(this, 17, binding))
        }

        val zone = multiZoneViewModel.zoneListState.value
            ?.setting?.ivaMotionZone
            ?.firstOrNull()
        // The tutorial dialog appears only when the first zone allows more than one mask and the
        // preference reports it unread.
        if (zone != null && zone.maxMaskCount > 1 &&
            !multiZoneViewModel.preferences.alreadyReadMultiZoneTutorial()
        ) {
            (this.dialogController as MainActivity).showDialog(
                DialogCondition(
                    getString(2131756785),
                    getString(2131756784),
                    null,
                    null,
                    null,
                    PositiveButton(null, getString(2131756220)),
                    null,
                    null,
                    2131231199,
                    null,
                    true,
                    false
                )
            )
        }

        val isFeatureNormal = multiZoneViewModel.zoneListState.value
            ?.feature?.contains(Feature.AUTOTRACK) == true
        // rowOne is visible only when the AUTOTRACK feature is listed.
        AppUtils.setViewVisible(binding.rowOne, isFeatureNormal)

        binding.enableSwitch.setOnCheckedChangeListener(CheckedChangeHandler(this, 3))
    }
}
