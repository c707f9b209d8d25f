/*
 * Hands RalvaLixFragment one callback per kind. Kinds 0 and 1 react to observed data by updating
 * the layout, and kinds 2 to 4 submit the fragment's devices and then advance setup or open a tip
 * page. Kind 5 shows an information dialog, and every other kind opens the confirm page. Each
 * callback returns Unit.
 */
package app.ralvalix

import app.automation2.DialogButton
import app.automation2.DialogOption
import app.binding.RalvaLixBinding
import app.media.AppUtils
import app.setup3.BaseSetupFragment
import com.drarano.uaprepository.getRichAction
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

// Observer and click callbacks of RalvaLixFragment, picked by kind.
internal fun UiEventHandler(owner: RalvaLixFragment, kind: Int): (Any?) -> Any? = handler@{ item ->
  when (kind) {
    0 -> {
      val expressions = item as List<*>
      val fragment = owner
      val binding = fragment.viewBinding as RalvaLixBinding
      val model: SharedSetupViewModel = fragment.setupViewModel
      val devices = fragment.devices
      // The buttons only change once a device has a rich action for its model.
      for (uiDevice in devices) {
        // Devices are checked in order against every rich-action group, and the first model hit
        // decides the result. If there are no devices or no hit, both buttons keep their state.
        for ((_, richActions) in model.repository.getRichAction()) {
          val match = richActions.firstOrNull { it.model == uiDevice.model }
          if (match != null) {
            // A non-empty list shows the import button and hides the test button; an empty list
            // does the reverse.
            AppUtils.setViewVisible(binding.importRoomButton, expressions.isNotEmpty())
            AppUtils.setViewVisible(binding.testButton, expressions.isEmpty())
            return@handler Unit
          }
        }
      }
      Unit
    }
    1 -> {
      val expressions = item as UiDevice.RalvaLix?
      val fragment = owner
      val binding = fragment.viewBinding as RalvaLixBinding
      // A null record leaves both fields as they were.
      if (expressions != null) {
        binding.nameEdit.setText(expressions.name)
        binding.numberEdit.setText(expressions.phone)
      }
      Unit
    }
    2 -> {
      val fragment = owner
      // Devices are submitted before the coordinator proceeds. In kinds 3 and 4 they are likewise
      // submitted before the tip page opens.
      fragment.submitDevices()
      fragment.setupViewModel.setupCoordinator.proceed()
      Unit
    }
    3 -> {
      val fragment = owner
      fragment.submitDevices()
      val model = fragment.setupViewModel
      val deviceModel: SharedDeviceViewModel = fragment.deviceViewModel.value
      // The tip page is keyed by the fragment's uid and idx, plus the device key looked up from
      // its MAC.
      model.openTipPage(fragment.uid, fragment.idx, deviceModel.getDeviceKey(fragment.mac))
      Unit
    }
    4 -> {
      val fragment = owner
      fragment.submitDevices()
      val model = fragment.setupViewModel
      val deviceModel: SharedDeviceViewModel = fragment.deviceViewModel.value
      model.openTipPage(fragment.uid, fragment.idx, deviceModel.getDeviceKey(fragment.mac))
      Unit
    }
    5 -> {
      val fragment = owner
      // The host must be a MainActivity, because the cast below throws for any other host.
      val host = fragment.getDialogHost()
      val title = fragment.getString(2131758371)
      val message = fragment.getString(2131756113)
      val okText = fragment.getString(2131757169)
      val button = DialogButton(6, null, okText)
      val option = DialogOption(title = title, message = message, positiveButton = button, iconRes = 2131231498)
      (host as MainActivity).showDialog(option)
      Unit
    }
    6 -> {
      // Unlike kinds 2 to 4, this does not submit the devices first.
      owner.setupViewModel.openConfirmPage()
      Unit
    }
    else -> {
      owner.setupViewModel.openConfirmPage()
      Unit
    }
  }
}
