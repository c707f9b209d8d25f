/*
 * Hosts an editor where the user draws priority-zone rectangles for one detection mode and sends
 * them to a camera as an electric-fence setting. onCreateViewHook takes the mode from the
 * arguments and asks the shared view model to find the device. The found device is placed in
 * viewModel.zoneState, and setupViews observes that to prepare the screen. setupListeners wires
 * the touch view and header clicks. reload turns the drawn rectangles into corner lists and sends
 * them through DeviceCommands, reading the mode, fence and current settings that the zone view
 * model holds.
 */
package app.setup

import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.ActionNoop
import app.automation2.CameraSortSecondary
import app.binding.RadioSettingsBinding
import app.common.ViewProvider
import app.convert.DeviceConverter
import app.util.Lazies
import app.util.DeviceCommands
import app.util.setIvaElectricFence
import app.geofence.ActionHandler
import app.media.AppUtils
import app.media.DispatchHandler
import app.viewmodel.ViewModelResolver
import app.ui.base.BaseFragment
import app.viewmodel2.ViewModelStoreProvider
import app.zone.ZoneApplyAction
import app.zone.ZoneClearListener
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.priorityZone.ObjectPriorityZoneViewModel
import com.drarano.unify.view.touch.TouchRectangleView

class PriorityZoneFragment : BaseFragment<RadioSettingsBinding>() {
  /**
   * The zone view model is created lazily on first read, not when the fragment is constructed.
   */
  private val viewModelDelegate:Lazy<*> = Lazies.createLazyByMode<Any?>(
    3,
    app.viewmodel2.ViewModelResolver(
      this,
      ViewModelStoreProvider(21,this),
      21
    )
  )
  /**
   * Each read casts the resolved value, so a resolver that returns another type fails here with
   * ClassCastException.
   */
  val viewModel: ObjectPriorityZoneViewModel
	get() = viewModelDelegate.value as ObjectPriorityZoneViewModel
  private val sharedViewModelDelegate:Lazy<*> = Lazies.createLazyByMode<Any?>(
    3,
    app.viewmodel2.ViewModelResolver(
      this,
      ViewModelStoreProvider(20,this),
      20
    )
  )
  val sharedViewModel: SharedDeviceViewModel
	get() = sharedViewModelDelegate.value as SharedDeviceViewModel

  /**
   * Does nothing until zoneState holds a device. Otherwise it shows progress, builds the region
   * list and sends it with mode, latency and detection mode taken from the view model.
   */
  public override fun reload() {
	val binding = this.viewBinding
	val device = viewModel.zoneState.getValue()
	if (device != null) {
	  ViewModelResolver.showProgress(progressController)
	  // Devices with FULL_MOTION_ZONE get one region spanning the fence's maximum extent. For
	  // example, maxX 100 and maxY 50 give corners (0,0), (100,0), (100,50), (0,50). With no
	  // fence, every corner is (0,0).
	  val secondary = if (device.feature.contains(Feature.FULL_MOTION_ZONE)) {
	    // Full motion zone: a single zone covering the whole frame
	    DeviceConverter.listOf(
	      CameraSortSecondary(
	        0,
	        0,
	        Point(
	          0,
	          0
	        ),
	        Point(
	          viewModel.electricFence?.maxX ?: 0,
	          0
	        ),
	        Point(
	          viewModel.electricFence?.maxX ?: 0,
	          viewModel.electricFence?.maxY ?: 0
	        ),
	        Point(
	          0,
	          viewModel.electricFence?.maxY ?: 0
	        )
	      )
	    )
	  } else {
	    // An empty rect list produces an empty region list, which is still sent.
	    val rectList = binding.touchView.rectList
	    val arrayList = ArrayList<CameraSortSecondary>()
	    for (rect in rectList) {
	      // Corners go top-left, top-right, bottom-right, bottom-left, and float bounds are
	      // truncated, so a left edge of 12.7 becomes 12.
	      val roi = CameraSortSecondary(
	        rect.type, 0,
	        Point(
	          rect.bounds.left.toInt(),
	          rect.bounds.top.toInt()
	        ),
	        Point(
	          rect.bounds.right.toInt(),
	          rect.bounds.top.toInt()
	        ),
	        Point(
	          rect.bounds.right.toInt(),
	          rect.bounds.bottom.toInt()
	        ),
	        Point(
	          rect.bounds.left.toInt(),
	          rect.bounds.bottom.toInt()
	        )
	      )
	      arrayList.add(roi)
	    }
	    arrayList
	  }
	  // Full-motion devices are forced to ANY_WAY. Other devices use currentMode, falling back to
	  // ANY_WAY, and latency falls back to NONE when unset.
	  DeviceCommands.setIvaElectricFence(
	    sharedViewModel,
	    device,
	    secondary,
	    if (device.feature
	        .contains(Feature.FULL_MOTION_ZONE)
	    ) Setting.IvaElectricFence.Mode.ANY_WAY else viewModel.currentMode.getValue()
	      ?: Setting.IvaElectricFence.Mode.ANY_WAY,
	    viewModel.electricFenceListState.getValue() ?: Setting.IvaElectricFence.Latency.NONE,
	    viewModel.mode, SetupActionLambda(this,device,0)
	  )
	}
  }

  override fun createViewBinding(inflater:LayoutInflater, parent:ViewGroup?):RadioSettingsBinding {
	return RadioSettingsBinding.inflate(inflater, parent)
  }

  /**
   * Missing arguments pass null to findDevice, and its kind-0 callback copies the found device
   * into zoneState.
   */
  override fun onCreateViewHook() {
	sharedViewModel.findDevice(
	  super.getArguments()?.getString("key_mac"),
	  super.getArguments()?.getInt("key_uid"),
	  super.getArguments()?.getInt("key_idx"),
	  PriorityZoneLambda(this,0)
	)
	// Bundle.getInt yields 0 for a missing key, so an absent key_type sets a mode only if some
	// mode's value is 0. A type matching none of the five leaves the mode unchanged and calls
	// reload instead.
	when (super.getArguments()?.getInt("key_type")) {
	  Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value -> viewModel.mode = Setting.ZalreTec.Mode.MOTION_AND_HUMAN
	  Setting.ZalreTec.Mode.HUMAN.value -> viewModel.mode = Setting.ZalreTec.Mode.HUMAN
	  Setting.ZalreTec.Mode.MOTION.value -> viewModel.mode = Setting.ZalreTec.Mode.MOTION
	  Setting.ZalreTec.Mode.VEHICLE.value -> viewModel.mode = Setting.ZalreTec.Mode.VEHICLE
	  Setting.ZalreTec.Mode.PET.value -> viewModel.mode = Setting.ZalreTec.Mode.PET
	  else -> reload()
	}
  }

  /**
   * Each change to zoneState is handled by the kind-1 callback, which sets up the layouts, the
   * tutorial and the fence.
   */
  override fun setupViews() {
	val liveData = viewModel.zoneState
	AppUtils.observeLiveData(liveData, this, PriorityZoneLambda(this,1))
  }

  public override fun setupListeners() {
	val binding = this.viewBinding
	val device = viewModel.zoneState.getValue()
	if (device != null) {
	  // The thumbnail loads only if the device was already found by the time listeners are set up.
	  DeviceCommands.loadThumbnail(sharedViewModel, device, true, ActionHandler(this,28,binding))
	}
	val onRectFrameClickListener = ActionNoop(13)
	val touchArea: TouchRectangleView = binding.touchView
	touchArea.setOnTouchRectViewListener(onRectFrameClickListener)
	touchArea.setOnRestoreDefaultListener(DispatchHandler(this,10,binding))
	val onSelectedDoneListener = ZoneApplyAction(binding, 1)
	touchArea.setOnSelectedDoneListener(onSelectedDoneListener)
	val iconClickListener = PriorityZoneLambda(this,2)
	// Icon and title clicks are debounced with an interval of 500, so rapid repeated taps fire
	// once.
	AppUtils.setDebouncedClick(binding.iconView, 500, iconClickListener)
	val zoneClearListener = ZoneClearListener(binding, 1)
	AppUtils.setDebouncedClick(binding.titleText, 500, zoneClearListener)
	touchArea.setInsideBorder(false)
  }

  /**
   * Bridge that lets the companion run BaseFragment.reload and bypass the override above, since a
   * super call can only be made from inside this class.
   */
  private fun superReload() {
	super.reload()
  }

  companion object {
	/** Runs the base class's reload on the given fragment. */
	@JvmStatic
	fun callSuperReload(fragment: PriorityZoneFragment) {
	  fragment.superReload()
	}
  }
}
