/*
 * Shows an automation's detail on a card layout and connects it to shared automation, device and
 * subscription view models, which are resolved lazily on first read. setupViews observes the
 * automation list, the detail and the state, and sends each to AutomationDetailCallback with its
 * own mode; the label click uses the same callback with mode 4. Subscribing an action filters the
 * device list down to that action's device, adds it to the subscription and passes a callback that
 * selects it through ActionInvoker. Each start re-sends the automation list so the screen redraws.
 */
package app.automation4

import com.drarano.unify.ui.activity.SharedScheduleViewModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.CardBinding
import app.media.AppUtils
import app.media.AppUtils.notifyLiveDataObservers
import app.motiondetection.multizone.StoreOwnerLambda
import app.motiondetection.multizone.ViewModelResolverLambda
import app.ui.base.BaseFragment
import app.util.Lazies
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.detail.AutomationDetailViewModel
import prironia.DispatchLambda

class AutomationDetailFragment : BaseFragment<CardBinding>() {

  companion object {
    /**
     * Adds each UI device whose solsaLixNo, uid and idx all equal the action's to the
     * subscription, and hands over a callback that runs ActionInvoker in mode 1, which selects
     * that device.
     */
    fun subscribeAction(fragment: AutomationDetailFragment, action : ActionFunction)  {
      fragment.sharedSubscriptionViewModel.addDevicesToSubscription(
        AppUtils.filterBy(fragment.sharedDeviceViewModel.uiDevices.value) {
          it.solsaLixNo == action.solsalixId && it.uid == action.uid && it.idx == action.idx
        },
        { ActionInvoker(fragment, action, 1).invoke() }
      )
    }
  }

  /**
   * Inflates the card layout without attaching it to the parent and collects the views the binding
   * needs; any missing id throws at once.
   */
  override fun createViewBinding(inflater : LayoutInflater, parent : ViewGroup?) : CardBinding {
    val root = inflater.inflate(R.layout.card_layout, parent, false)
    val btnRemove = findRequiredView<ConstraintLayout>(root, R.id.btn_remove)
    val cardviewCardLayout = findRequiredView<CardView>(root, R.id.cardview_card_layout)
    val imgCalendar = findRequiredView<TextView>(root, R.id.img_calendar)
    // Looked up only so a missing view fails here; the binding does not take this view.
    findRequiredView<ImageView>(root, R.id.img_content)
    val imgMotion = findRequiredView<ImageView>(root, R.id.img_motion)
    val imgSlave = findRequiredView<ImageView>(root, R.id.img_slave)
    val layoutLeft = findRequiredView<LinearLayout>(root, R.id.layout_left)
    val layoutRight = findRequiredView<LinearLayout>(root, R.id.layout_right)
    findRequiredView<RelativeLayout>(root, R.id.order)
    findRequiredView<TextView>(root, R.id.remain)
    findRequiredView<View>(root, R.id.tapArea)
    val tvLabel1 = findRequiredView<TextView>(root, R.id.tv_label1)
    val tvLabel2 = findRequiredView<TextView>(root, R.id.tv_label2)
    // The root must be a ConstraintLayout, or this cast throws.
    return CardBinding(root as ConstraintLayout, btnRemove, cardviewCardLayout, imgCalendar, imgMotion, imgSlave, layoutLeft, layoutRight, tvLabel1, tvLabel2)
  }

  // Looks up a view the layout must contain and fails with its resource name when it is missing.
  private fun <T : View> findRequiredView(root : View, id : Int) : T =
    root.findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

  /**
   * Each view model is created on first access through mode 3 of the lazy helper, and each
   * property passes the same number to both its resolver and its store owner.
   */
  val detailViewModel : AutomationDetailViewModel by Lazies.createLazyByMode(3,
    ViewModelResolverLambda(this,StoreOwnerLambda(9, this), 9)
  )
  val sharedAutomationViewModel : SharedAutomationViewModel by Lazies.createLazyByMode(3,
     ViewModelResolverLambda(this,StoreOwnerLambda(5,this), 5)
  )
  val sharedDeviceViewModel : SharedDeviceViewModel by Lazies.createLazyByMode(3,
     ViewModelResolverLambda(this,StoreOwnerLambda(6,this), 6)
  )
  val sharedSubscriptionViewModel : SharedSubscriptionViewModel by Lazies.createLazyByMode(3,
    ViewModelResolverLambda(this,StoreOwnerLambda(7,this), 7)
  )
  /**
   * Unlike the others this is kept as a Lazy rather than delegated, so callers must read value to
   * get the view model.
   */
  val sharedViewModel : Lazy<SharedScheduleViewModel> = Lazies.createLazyByMode(3,
    ViewModelResolverLambda(this,StoreOwnerLambda(8,this), 8)
  )

  override fun setupViews() {
    // Each observer passes this fragment as owner and dispatches to the same callback class with a
    // distinct mode: 1 for automations, 2 for detail, 3 for state.
    AppUtils.observeLiveData(sharedAutomationViewModel.automations, this, AutomationDetailCallback(this, 1)::invoke)
    AppUtils.observeLiveData(detailViewModel.detail, this, AutomationDetailCallback(this, 2)::invoke)
    AppUtils.observeLiveData(sharedAutomationViewModel.stateLiveData, this, AutomationDetailCallback(this, 3)::invoke)
  }

  override fun setupListeners() {
    // Registers the label click through the debounce helper with a 500 ms interval; accepted
    // clicks run the callback in mode 4.
    AppUtils.setDebouncedClick(viewBinding.labelTwo, 500L, AutomationDetailCallback(this, 4)::invoke)
  }

  override fun onStartHook() {
    // Pushes the current automations to their observers again on every start, so the screen
    // redraws without a new value.
    sharedAutomationViewModel.automations.notifyLiveDataObservers()
  }

}
