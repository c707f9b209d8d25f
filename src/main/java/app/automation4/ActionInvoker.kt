/*
 * Wraps one action function as a no-argument callback that either subscribes its device or selects
 * it on the detail screen, depending on mode.
 */
package app.automation4

class ActionInvoker(private val fragment:app.automation4.AutomationDetailFragment, private val action:app.automation4.ActionFunction, private val mode:Int) : () -> Unit
{
  override fun invoke() {
    // Mode 0 subscribes; every other mode, including any unlisted value, selects the device by
    // uid, idx and mac.
    when(mode){
      0 -> AutomationDetailFragment.subscribeAction(fragment, action)
      1 -> fragment.detailViewModel.selectDevice(action.uid, action.idx, action.mac)
      2 -> fragment.detailViewModel.selectDevice(action.uid, action.idx, action.mac)
      3 -> fragment.detailViewModel.selectDevice(action.uid, action.idx, action.mac)
      else -> fragment.detailViewModel.selectDevice(action.uid, action.idx, action.mac)
    }
  }
}
