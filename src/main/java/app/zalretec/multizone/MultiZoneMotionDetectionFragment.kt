/*
 * Edits one device's multi-zone motion detection settings. Fragment arguments set up the shared
 * device view model and pick a detection mode. The two observed states, zone list and enabled
 * flag, drive the screen. In setupListeners, labels, the thumbnail, the tutorial dialog and the
 * auto-tracking row all come from the zone list value present at that moment. reload turns either
 * the full frame or the drawn rectangles into motion points and sends them together with the
 * auto-tracking flag.
 */
package app.zalretec.multizone

import app.media.AppUtils.setDebouncedClick
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.DialogCondition
import app.automation2.MotionData
import app.automation2.PositiveButton
import app.binding.SettingsBinding3
import app.util.DeviceCommands
import app.util.setIvaMotionPoints
import app.devicemanage.DispatchingLambda
import app.geofence.ActionHandler
import app.media.AppUtils
import app.motiondetection.multizone.TouchRectangleUpdater
import app.motiondetection.multizone.ZoneSliderHandler
import app.spotlight.SeekBarListener
import app.ui.base.BaseFragment
import app.settings.initialize
import app.ui.powerlimit.CheckedChangeHandler
import app.util.DeviceCommands as UtilDeviceCommands
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.multizone.MultiZoneMotionDetectionV2ViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MultiZoneMotionDetectionFragment : BaseFragment<SettingsBinding3>() {

    /**
     * Resolved lazily, so the fragment-scoped view model is only created on the first
     * getMultiZoneViewModel call.
     */
    private val multiZoneViewModel: Lazy<MultiZoneMotionDetectionV2ViewModel> = viewModel()
    fun getMultiZoneViewModel(): MultiZoneMotionDetectionV2ViewModel {
        return multiZoneViewModel.value

    }
    /**
     * Obtained through Koin's sharedViewModel, so this instance is shared with the host activity
     * rather than owned by this fragment.
     */
    val sharedViewModel: Lazy<SharedDeviceViewModel> = sharedViewModel()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SettingsBinding3 {
        return SettingsBinding3.inflate(inflater, container)
    }

    override fun onCreateViewHook() {
        // Without arguments, mac, uid and idx all reach initialize as null. With arguments but a
        // missing int key, getInt yields 0 instead.
        val mac = arguments?.getString("key_mac")
        val uid = arguments?.getInt("key_uid")
        val idx = arguments?.getInt("key_idx")
        sharedViewModel.value.initialize(mac, uid, idx, MultiZoneMotionCallback(this, 0))
        // A null type, or a value matching none of the five modes, leaves mode unchanged and falls
        // through to reload().
        val type = arguments?.getInt("key_type")
        when (type) {
            Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value -> {
                getMultiZoneViewModel().mode = Setting.ZalreTec.Mode.MOTION_AND_HUMAN
            }
            Setting.ZalreTec.Mode.HUMAN.value -> {
                getMultiZoneViewModel().mode = Setting.ZalreTec.Mode.HUMAN
            }
            Setting.ZalreTec.Mode.MOTION.value -> {
                getMultiZoneViewModel().mode = Setting.ZalreTec.Mode.MOTION
            }
            else -> {
                if (type == Setting.ZalreTec.Mode.VEHICLE.value) {
                    getMultiZoneViewModel().mode = Setting.ZalreTec.Mode.VEHICLE
                } else {
                    if (type == Setting.ZalreTec.Mode.PET.value) {
                        getMultiZoneViewModel().mode = Setting.ZalreTec.Mode.PET
                    } else {
                        reload()
                    }
                }
            }
        }
    }

    override fun setupViews() {
        getMultiZoneViewModel().zoneListState.observe(this, MultiZoneMotionCallback(this, 1))
        getMultiZoneViewModel().enabledState.observe(this, MultiZoneMotionCallback(this, 2))
    }

    override fun setupListeners() {
        val viewBinding = viewBinding

        val device = getMultiZoneViewModel().zoneListState.value
        // Motion-and-human mode uses the motion zone
        val bravoBex = if (getMultiZoneViewModel().mode == Setting.ZalreTec.Mode.MOTION_AND_HUMAN) {
            Setting.ZalreTec.Mode.MOTION
        } else {
            getMultiZoneViewModel().mode
        }
        // Takes the first zone whose type equals the lookup mode. A missing device, setting or
        // matching zone leaves motionZone and maxMaskCount null.
        val motionZone = device?.setting?.ivaMotionZone?.find { it.type == bravoBex }
        val maxMaskCount = motionZone?.maxMaskCount
        // Only a limit of exactly 1 gives the single-area text. A maxMaskCount of 3 or null both
        // give the multiple-areas text.
        viewBinding.labelFour.text = if (maxMaskCount == 1) { getString(R.string.label_1_enable_area) } else getString(R.string.label_multiple_enable_areas)
        // The comparison with true treats a null feature list the same as one lacking the feature,
        // so the plain auto-tracking title is shown.
        viewBinding.labelOne.text =
            if (device?.feature
                    ?.contains(Feature.AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME) == true
            ) {
                getString(R.string.autotracking_title)
            } else {
                getString(R.string.autotracking)
            }

        // Same rule as the area label: the single-zone sensitivity title appears only when
        // maxMaskCount is 1.
        viewBinding.labelSeven.text = if (maxMaskCount == 1) { getString(R.string.multizone_sensitivity_single_title) } else getString(R.string.multizone_sensitivity)

        // All three touch view listeners share the same binding and differ only in the number
        // passed to TouchRectangleUpdater.
        viewBinding.touchView.apply {
            setOnTouchRectViewListener(TouchRectangleUpdater(viewBinding, 3))
            setOnRestoreDefaultListener(TouchRectangleUpdater(viewBinding, 4))
            setOnSelectedDoneListener(TouchRectangleUpdater(viewBinding, 5))
        }

        // Both text views ignore repeat taps inside a 500 ms window, as does the icon below.
        viewBinding.subtitleText.setDebouncedClick(500, ZoneSliderHandler(viewBinding, 4))
        viewBinding.titleText.setDebouncedClick(500, ZoneSliderHandler(viewBinding, 5))
        // The seek bar's change events go through SeekBarListener to a ZoneSliderHandler bound to
        // this screen's views.
        viewBinding.sbSensitivity.setOnSeekBarChangeListener(
            SeekBarListener(
                2,
                ZoneSliderHandler(viewBinding, 3)
            )
        )
        viewBinding.iconView.setDebouncedClick(500, MultiZoneMotionCallback(this, 3))

        device?.let {
            // The thumbnail is requested only when a zone list value exists, and the result is
            // handed to an ActionHandler holding the binding.
            DeviceCommands.loadThumbnail(
                sharedViewModel.value,
                it,
                true,
                ActionHandler(this, 25, viewBinding)
            )
        }

        // Show the multi-zone tutorial once when more than one zone is allowed
        if (motionZone != null && motionZone.maxMaskCount > 1 &&
            !getMultiZoneViewModel().preferences.alreadyReadMultiZoneTutorial()
        ) {
            (dialogController as MainActivity).showDialog(
                DialogCondition(
                    getString(R.string.multi_zone_motion_dialog_title),
                    getString(R.string.multi_zone_motion_dialog_message),
                    null,
                    null,
                    null,
                    PositiveButton(null, getString(R.string.got_it)),
                    null,
                    null,
                    R.drawable.img_ai_multi_zone_descri,
                    null,
                    true,
                    false
                )
            )
        }

        // The auto-tracking row is hidden unless the feature list explicitly contains AUTOTRACK; a
        // null list hides it.
        AppUtils.setViewVisible(
            viewBinding.rowOne,
            device?.feature?.contains(Feature.AUTOTRACK) == true
        )

        viewBinding.enableSwitch.setOnCheckedChangeListener(CheckedChangeHandler(this, 4))
    }

    override fun reload() {
        // When the zone list value is null, the let block is skipped and no command is sent.
        progressController.show()
        (getMultiZoneViewModel().zoneListState.value)?.let { device ->
            val list: List<MotionData>
            // Full-zone devices ignore drawn rectangles and send one zone of type 0 covering the
            // whole frame. With maxX 1920 and maxY 1080 the corners are (0,0), (1920,0),
            // (1920,1080) and (0,1080). A null motionZone collapses all four corners to (0,0).
            if (device.feature.contains(Feature.FULL_MOTION_ZONE)) {
                val point = Point(0, 0)
                val point1 = Point(getMultiZoneViewModel().motionZone?.maxX ?: 0, 0)
                val point2 = Point(
                    getMultiZoneViewModel().motionZone?.maxX ?: 0,
                    getMultiZoneViewModel().motionZone?.maxY ?: 0
                )
                val point3 = Point(0, getMultiZoneViewModel().motionZone?.maxY ?: 0)
                val progress = viewBinding.sbSensitivity.progress
                val motionData = MotionData(
                    0,
                    progress,
                    point,
                    point1,
                    point2,
                    point3
                )
                list = listOf(motionData)

            } else {
                // Each drawn rectangle becomes one MotionData keeping its own type. Corners run
                // top-left, top-right, bottom-right, bottom-left, and toInt truncates, so a left
                // edge of 10.7 becomes 10. An empty rectList sends an empty list.
                val rectList = viewBinding.touchView.rectList
                val motionDataList = ArrayList<MotionData>()
                rectList.forEach { rect ->
                    val type = rect.type
                    val rectF = rect.rect
                    val point = Point(rectF.left.toInt(), rectF.top.toInt())
                    val point1 = Point(rectF.right.toInt(), rectF.top.toInt())
                    val point2 = Point(rectF.right.toInt(), rectF.bottom.toInt())
                    val point3 = Point(rectF.left.toInt(), rectF.bottom.toInt())
                    // Every zone gets the same sensitivity, read from the single seek bar.
                    val progress = viewBinding.sbSensitivity.progress

                    val motionData = MotionData(
                        type,
                        progress,
                        point,
                        point1,
                        point2,
                        point3
                    )
                    motionDataList.add(motionData)
                }
                list = motionDataList

            }
            // The points are sent with the current mode, so a MOTION_AND_HUMAN mode goes out as
            // such even though setupListeners looked up the MOTION zone. The device is passed to
            // the DispatchingLambda callback.
            DeviceCommands.setIvaMotionPoints(
                sharedViewModel.value,
                device,
                list,
                getMultiZoneViewModel().mode,
                DispatchingLambda(this, 29, device)
            )
            // Sent straight after the points call, without waiting for its callback. A null
            // enabledState counts as false.
            UtilDeviceCommands.sendAutoTracking(
                sharedViewModel.value,
                device,
                (getMultiZoneViewModel().enabledState.value) == true
            )
        }
    }

}
