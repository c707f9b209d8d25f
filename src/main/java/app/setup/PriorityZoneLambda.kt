/*
 * Implements three fragment callbacks in one function type, chosen by kind: 0 copies a found
 * device from live data into zoneState, 1 reacts to a new device in zoneState, and any other value
 * handles icon clicks. Kind 1 sets which layouts show and offers a tutorial dialog per mode. It
 * also stores the fence saved for the current mode into the view model and posts a follow-up task.
 * The argument's type depends on kind, so each branch casts it first.
 */
package app.setup

import android.os.Handler
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.dispatch2.RunnableTask
import app.media.AppUtils
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

class PriorityZoneLambda(
  private val fragment: PriorityZoneFragment,
  private val kind:Int
) : Function1<Any?, Unit> {
  override fun invoke(it:Any?) {
    when (kind) {
	  0 -> {
	    // Unchecked cast; a null current value clears zoneState.
	    val liveData = it as MutableLiveData<UiDevice?>
	    fragment.viewModel.zoneState.setValue(liveData.getValue())
	  }
	  1 -> {
	    // A null device returns early and leaves the screen as it was.
	    val device = it as UiDevice? ?: return
	    val binding = fragment.viewBinding
	    if (device.feature.any(VehicleRoiPredicate)) {
	      val description = fragment.getString(2131758539)
	      binding.descriptionText.setText(description)
	      val footer = fragment.getString(2131758537)
	      binding.footerText.setText(footer)
	      AppUtils.showView(binding.rightLayout)
	    } else {
	      AppUtils.hideView(binding.rightLayout)
	    }
	    // The drawing controls are hidden for full-motion devices, matching reload's single
	    // full-frame region.
	    val showLeftLayout = !device.feature.contains(Feature.FULL_MOTION_ZONE)
	    AppUtils.setViewVisible(binding.leftLayout, showLeftLayout)
	    // Vehicle mode checks its own tutorial flag, while all other modes share the priority-zone
	    // flag. The dialog controller is cast to MainActivity, so a different host throws
	    // ClassCastException.
	    if (fragment.viewModel.mode === Setting.ZalreTec.Mode.VEHICLE) {
	      if (!fragment.viewModel.repository.alreadyReadVehicleTutorial()) {
	        val uiDialog = fragment.dialogController
	        val title = fragment.getString(2131757892)
	        val message = fragment.getString(2131757893)
	        val gotIt = fragment.getString(2131756220)
	        val buttonTwo = Button2(label = gotIt)
	        (uiDialog as MainActivity).showDialog(
	          DialogCondition(
	            title,
	            message,
	            null,
	            null,
	            null,
	            buttonTwo,
	            null,
	            null,
	            2131231206,
	            null,
	            null,
	            false,
	            false,
	            null,
	            true
	          )
	        )
	      }
	    } else if (!fragment.viewModel.repository.alreadyReadPriorityZoneTutorial()) {
	      val uiDialog = fragment.dialogController
	      val title = fragment.getString(2131757494)
	      val message = fragment.getString(2131757493)
	      val gotIt = fragment.getString(2131756220)
	      val positiveButton = PositiveButton(label = gotIt)
	      (uiDialog as MainActivity).showDialog(
	        DialogCondition(
	          title,
	          message,
	          null,
	          null,
	          null,
	          positiveButton,
	          null,
	          null,
	          2131231201,
	          null,
	          null,
	          false,
	          false,
	          null,
	          true
	        )
	      )
	    }
	    val viewModel = fragment.viewModel
	    // MOTION_AND_HUMAN shares the fence stored for MOTION
	    var electricFence = device.setting.ivaElectricFence?.firstOrNull { fence ->
	      fence.type == (if (fragment.viewModel.mode == Setting.ZalreTec.Mode.MOTION_AND_HUMAN)
	        Setting.ZalreTec.Mode.MOTION
	      else
	        fragment.viewModel.mode)
	    }
	    if (electricFence == null) {
	      // No stored fence for this mode: start from an empty one
	      electricFence = Setting.IvaElectricFence(
	        Setting.IvaElectricFence.Mode.ANY_WAY,
	        0,
	        0,
	        0,
	        0,
	        Setting.IvaElectricFence.Latency.NONE,
	        fragment.viewModel.mode,
	        mutableListOf()
	      )
	    }
	    // Stored even when freshly created, so reload can read maxX and maxY from it.
	    viewModel.electricFence = (electricFence)
	    // Handler() binds to the calling thread's looper, so the task runs on a later pass of that
	    // loop, after this callback returns.
	    Handler().post(
	      RunnableTask(
	        binding,
	        11,
	        fragment
	      )
	    )
	  }
	  else -> {
	    // Only the cast is used, and a non-View argument throws.
	    it as View
	    // Clicks reopen the tutorial without checking whether it was already read. The vehicle
	    // dialog passes 13 arguments, so the last two DialogCondition parameters take their
	    // defaults.
	    if (fragment.viewModel.mode === Setting.ZalreTec.Mode.VEHICLE) {
	      val uiDialog = fragment.dialogController
	      val title = fragment.getString(2131757458)
	      val message = fragment.getString(2131757449)
	      val gotIt = fragment.getString(2131756220)
	      val buttonTwo = Button2(label = gotIt)
	      (uiDialog as MainActivity).showDialog(
	        DialogCondition(
	          title,
	          message,
	          null,
	          null,
	          null,
	          buttonTwo,
	          null,
	          null,
	          2131231206,
	          null,
	          null,
	          false,
	          false
	        )
	      )
	    } else {
	      val uiDialog = fragment.dialogController
	      val title = fragment.getString(2131757494)
	      val message = fragment.getString(2131757493)
	      val gotIt = fragment.getString(2131756220)
	      val positiveButton = PositiveButton(label = gotIt)
	      (uiDialog as MainActivity).showDialog(
	        DialogCondition(
	          title,
	          message,
	          null,
	          null,
	          null,
	          positiveButton,
	          null,
	          null,
	          2131231201,
	          null,
	          null,
	          false,
	          false,
	          null,
	          true
	        )
	      )
	    }
	  }
	}
  }
}
