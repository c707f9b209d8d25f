/*
 * Drives the screen for editing one automation: it binds the edit layout, wires its clicks and
 * LiveData observers to MeltaNoCallback handlers, and adds the trigger events the user picks.
 * Automation, device and subscription state comes from view models shared with the host activity,
 * and edit state comes from this screen's own MeltaNoViewModel. Adding an event first checks for
 * conflicts with other automations and then for device settings that block it. Either check can
 * stop the add with a dialog, or it can hand the add to a pending action. Back navigation goes
 * through reload, which asks before unsaved edits are dropped.
 */
package meltano

import addaction.AddActionFunction
import addaction.DeviceFilter
import app.automation.addevent.AddEventFunction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment
import clicks.ViewClickAction
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.R
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel
import app.binding.SearchBinding
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.geofence.ActionHandler
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dashboard.TouchListener
import app.media.AppUtils
import app.ralvalix.TextChangeHandler
import app.automation5.DeviceActionHandler
import app.automation5.MeltaNoInfo
import app.automation5.MeltaNoLambda as MeltaNoCallback
import app.automation5.WelbenorAlarmHandler as PendingAddEventAction

/**
 * SearchBinding is the binding type that createViewBinding builds from fragment_automation_edit,
 * so binding.* below refers to the views found there.
 */
class MeltaNoFragment : BaseFragment<SearchBinding>() {

   /**
    * Starts as null. onStartHook overwrites it with whatever uiDevices holds at that moment, which
    * can also be null.
    */
   var devices: List<UiDevice>? = null
   /**
    * Koin's viewModel() scopes this one to the fragment, so edit state such as hasChanged and
    * newEditInfo is dropped when the fragment goes away.
    */
   val meltaNoViewModel: MeltaNoViewModel by viewModel()
   /**
    * sharedViewModel() gives the instance owned by the host activity. Other screens in the same
    * activity therefore read and write the same automation, devices and subscriptions.
    */
   val sharedAutomationViewModel: SharedAutomationViewModel by sharedViewModel()
   val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()
   val sharedSubscriptionViewModel: SharedSubscriptionViewModel by sharedViewModel()
   // The names MeltaNoLambda reads the view models by.
   val viewModel get() = meltaNoViewModel
   val automationViewModel get() = sharedAutomationViewModel
   val subscriptionViewModel get() = sharedSubscriptionViewModel
   /**
    * Static entry points for code outside the class that holds a fragment reference but not an
    * instance method.
    */
   companion object {
      /** Leaves the screen without the unsaved-edits question (the dialog's confirm action). */
      fun invokeSuperOnBack(fragment: MeltaNoFragment) = fragment.leaveWithoutAsking()

      /**
       * Builds the device list for a subscription from the current device list and passes it to
       * the shared subscription view model, together with a handler that keeps the fragment and
       * the chosen function.
       */
      @JvmStatic
      fun bindSubscription(fg: MeltaNoFragment, addEventFunction: AddActionFunction) {
         val deviceFilter = DeviceFilter(addEventFunction,2)
         // Reads uiDevices.value once, at call time; devices that arrive later are not included.
         val filterBy = AppUtils.filterBy(fg.sharedDeviceViewModel.uiDevices.value,deviceFilter)
         // DeviceActionHandler keeps both the fragment and addEventFunction, so the result of the
         // subscription step can be tied back to the function that started it.
         fg.sharedSubscriptionViewModel.addDevicesToSubscription(filterBy,DeviceActionHandler(fg,addEventFunction))
      }
   }



   // Adds the chosen event after checking it against other automations and the device's settings.
   fun handleAddEvent(automation: UiAutomation?, addEventFunction: AddEventFunction, device: UiDevice?, meltaNoInfo: MeltaNoInfo) {
      // Every branch passes MeltaNoCallback its own code number. This method uses 1 to 14,
      // the observers use 15 to 17 and 26, and the click handlers use 27 to 29, so a new branch
      // needs a code that is not already taken.
      when (addEventFunction.eventId) {
         // Checks run in a fixed order. First come the two conflict checks against other
         // automations, then the device's mic switch, and only then the add itself. The first
         // check that matches shows its dialog and ends the branch.
         5 -> {
            // Each conflict check gets the function's uid, idx and eventId, the device uid
            // resolved from its mac, and the current automation's sceneId. The sceneId is "" when
            // no automation is loaded.
            if (sharedAutomationViewModel.checkEventType5Or25(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_d),
                     message = getString(R.string.automation_edit_event5_add_later),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true)
               )
            } else if (sharedAutomationViewModel.checkEventType31(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_d),
                     message = getString(R.string.automation_edit_event31_add_later),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true)
               )
            } else if (device != null
               && device.setting?.mic?.switch == false
            ) {
               // Runs only when the mic switch is explicitly false. A null setting, mic or switch
               // falls through to adding. OK defers the add to PendingAddEventAction with code 1,
               // and Later only closes the dialog.
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.add_trigger_mic_turned_off_d),
                     message = getString(
                        R.string.add_trigger_mic_turned_off_must_be_turned_on_c,
                        device.name
                     ),
                     right =  Button2(
                        action = PendingAddEventAction(this, device, automation, addEventFunction, meltaNoInfo, 1),
                        label = getString(R.string.pop_btn_ok)),
                     left = NeutralButton(label = getString(R.string.pop_btn_later)),
                     hasCancelButton = true))
            } else {
               // Reads the automation from the shared LiveData rather than the automation
               // parameter, which in this method only reaches PendingAddEventAction.
               val events = sharedAutomationViewModel.automationLiveData.value?.event
               // If the automation already has an event matching eventFor5, the new function is
               // added together with the functions that filterFor5 selects, through addEvents with
               // code 12. A null event list skips this path.
               if (events != null && !AppUtils.filterBy(events, EventPredicates.eventFor5).isEmpty()) {
                  MeltaNoViewModel.addEvents(
                     sharedAutomationViewModel.automationLiveData.value,
                     AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.filterFor5),
                     addEventFunction,
                     MeltaNoCallback(this, 12)
                  )
               } else {
                  // Otherwise, an existing type-31 event makes the new one go in beside the
                  // function with eventId 31. For example, if the functions have eventIds [5, 31,
                  // 8], the list is [f31] and the code is 13.
                  val cacheEventList  = sharedAutomationViewModel.automationLiveData.value?.event?.find {
                     it.type == 31
                  }
                  if (cacheEventList != null) {
                     // find returns the first match only. If no function has eventId 31,
                     // listOfNotNull yields an empty list, and addEvents is still called with it.
                     val event31FunctionList  = listOfNotNull(meltaNoInfo.event.functions.find {
                        it.eventId == 31
                     })
                     MeltaNoViewModel.addEvents(
                        sharedAutomationViewModel.automationLiveData.value,
                        event31FunctionList,
                        addEventFunction,
                        MeltaNoCallback(this, 13)
                     )
                  } else {
                     // No related event exists, so the function is added alone with its eventId,
                     // value and operator under code 14.
                     MeltaNoViewModel.addEvent(
                        sharedAutomationViewModel.automationLiveData.value,
                        addEventFunction.eventId,
                        addEventFunction.value,
                        addEventFunction.operator,
                        MeltaNoCallback(this, 14))
                  }
               }
            }
         }

         // This branch checks the 8-or-24 conflict first, then whether auto-tracking blocks the
         // event. After that it adds the function, grouped with others or alone.
         24 -> {
            if (sharedAutomationViewModel.checkEventType8Or24(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_d),
                     message = getString(R.string.automation_edit_event24_add_later),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true
                  ))
            } else if(device != null
               && (device.setting?.isAutoTrackingEnable == true)
               && !device.feature.containBy(EventPredicates.featureFor24)) {
               // Shown only when isAutoTrackingEnable is true and the device's features contain
               // nothing matching featureFor24. A null setting counts as disabled. The "turn off"
               // button defers the add to PendingAddEventAction with code 3.
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_add_trigger_auto_tracking_title_c),
                     message = getString(R.string.automation_add_trigger_auto_tracking_content_d, device.name),
                     right =  Button2(
                        action = PendingAddEventAction(this, device, automation, addEventFunction, meltaNoInfo, 3),
                        label = getString(R.string.item_turn_off)),
                     hasCancelButton = true))
            } else {
               // checkFor24 decides whether grouping applies, and filterFor24 picks which
               // functions go in. The two predicates can select different functions.
               if (!AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.checkFor24).isEmpty()) {
                  val specialFunctionList =  AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.filterFor24)
                  MeltaNoViewModel.addEvents(
                     sharedAutomationViewModel.automationLiveData.value,
                     specialFunctionList,
                     addEventFunction,
                     MeltaNoCallback(this, 7)
                  )
               } else {
                  MeltaNoViewModel.addEvent(
                     sharedAutomationViewModel.automationLiveData.value,
                     addEventFunction.eventId,
                     addEventFunction.value,
                     addEventFunction.operator,
                     MeltaNoCallback(this, 8))
               }
            }
         }
         // Runs the same 8-or-24 conflict check as event 24, with a different title string. A
         // second check then catches conflicts with event type 28. No device setting is looked at
         // for this event.
         8 -> {
            if (sharedAutomationViewModel.checkEventType8Or24(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_e),
                     message = getString(R.string.automation_edit_event24_add_later),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true
                  ))
            } else if (sharedAutomationViewModel.checkEventType28(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_e),
                     message = getString(R.string.camera_tracking_err_conflict),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true
                  ))
            } else {
               // Mirrors the event-24 path. A match on checkFor8 adds the filterFor8 functions
               // together with the new one under code 9; otherwise the function is added alone
               // under code 10.
               if (!AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.checkFor8).isEmpty()) {
                  val specialFunctionList =  AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.filterFor8)
                  MeltaNoViewModel.addEvents(
                     sharedAutomationViewModel.automationLiveData.value,
                     specialFunctionList,
                     addEventFunction,
                     MeltaNoCallback(this, 9)
                  )
               } else {
                  MeltaNoViewModel.addEvent(
                     sharedAutomationViewModel.automationLiveData.value,
                     addEventFunction.eventId,
                     addEventFunction.value,
                     addEventFunction.operator,
                     MeltaNoCallback(this, 10))
               }
            }
         }
         // Checks for a type-28 conflict first, then whether auto-tracking blocks the event, and
         // then adds the function.
         28 -> {
            if (sharedAutomationViewModel.checkEventType28(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               // This dialog and the next one omit hasCancelButton, so they take DialogCondition's
               // default value for it.
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_d),
                     message = getString(R.string.camera_tracking_err_conflict),
                     right =  Button2(label = getString(R.string.pop_btn_ok))
                  ))
            } else if (device != null
               && (device.setting?.isAutoTrackingEnable == true)
               && !device.feature.containBy(EventPredicates.featureFor28)) {
               // Shown when auto-tracking is on and the device lacks a feature matching
               // featureFor28. The "turn off" button defers the add with PendingAddEventAction
               // code 2, and no Later button is offered.
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_add_trigger_auto_tracking_title_c),
                     message = getString(R.string.automation_add_trigger_auto_tracking_content_d, device.name),
                     right =  Button2(
                        action = PendingAddEventAction(this, device, automation, addEventFunction, meltaNoInfo, 2),
                        label = getString(R.string.item_turn_off))))
            } else {
               // Grouping works as in the other branches. checkFor28 decides whether to group and
               // filterFor28 picks the functions, with codes 5 and 6 for the grouped and the
               // single add.
               if (!AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.checkFor28).isEmpty()) {
                  val specialFunctionList =  AppUtils.filterBy(meltaNoInfo.event.functions, EventPredicates.filterFor28)
                  MeltaNoViewModel.addEvents(
                     sharedAutomationViewModel.automationLiveData.value,
                     specialFunctionList,
                     addEventFunction,
                     MeltaNoCallback(this, 5)
                  )
               } else {
                  MeltaNoViewModel.addEvent(
                     sharedAutomationViewModel.automationLiveData.value,
                     addEventFunction.eventId,
                     addEventFunction.value,
                     addEventFunction.operator,
                     MeltaNoCallback(this, 6))
               }
            }
         }
         // Mirror image of event 5. The conflict check and the mic check come first, then the
         // function is paired with an existing type-5 event if there is one.
         31 -> {
            if (sharedAutomationViewModel.checkEventType31(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_d),
                     message = getString(R.string.automation_edit_event31_add_later),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true
                  ))
            } else if (device != null
               && device.setting?.mic?.switch == false
            ) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.add_trigger_mic_turned_off_d),
                     message = getString(
                        R.string.add_trigger_mic_turned_off_must_be_turned_on_c,
                        device.name
                     ),
                     right =  Button2(
                        action = PendingAddEventAction(this, device, automation, addEventFunction, meltaNoInfo, 4),
                        label = getString(R.string.pop_btn_ok)),
                     left =  NeutralButton(label = getString(R.string.pop_btn_later)),
                     hasCancelButton = true))
            } else {
               // An existing type-5 event makes the add include the first function with eventId 5,
               // under code 1. When no such function exists the list passed is empty. Without a
               // type-5 event the add is single, under code 2.
               val cacheEventList  = sharedAutomationViewModel.automationLiveData.value?.event?.find {
                  it.type == 5
               }
               if (cacheEventList != null) {
                  val event5FunctionList  = listOfNotNull(meltaNoInfo.event.functions.find {
                     it.eventId == 5
                  })
                  MeltaNoViewModel.addEvents(
                     sharedAutomationViewModel.automationLiveData.value,
                     event5FunctionList,
                     addEventFunction,
                     MeltaNoCallback(this, 1)
                  )
               } else {
                  MeltaNoViewModel.addEvent(
                     sharedAutomationViewModel.automationLiveData.value,
                     addEventFunction.eventId,
                     addEventFunction.value,
                     addEventFunction.operator,
                     MeltaNoCallback(this, 2))
               }
            }
         }
         // Uses the same 5-or-25 conflict check and mic check as event 5, and defers with
         // PendingAddEventAction code 0. It then pairs with an existing type-5 event, or adds
         // alone, using codes 3 and 4.
         25 -> {
            if (sharedAutomationViewModel.checkEventType5Or25(
                  addEventFunction.uid, addEventFunction.idx, addEventFunction.eventId
                  , sharedDeviceViewModel.resolveDeviceUid(addEventFunction.mac), sharedAutomationViewModel.automationLiveData.value?.sceneId?:"")) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.automation_edit_confirm_d),
                     message = getString(R.string.automation_edit_event5_add_later),
                     right =  Button2(label = getString(R.string.pop_btn_ok)),
                     hasCancelButton = true)
               )
            } else if (device != null
               && device.setting?.mic?.switch == false
            ) {
               dialogController.showDialog(
                  DialogCondition(
                     title = getString(R.string.add_trigger_mic_turned_off_d),
                     message = getString(
                        R.string.add_trigger_mic_turned_off_must_be_turned_on_c,
                        device.name
                     ),
                     right =  Button2(
                        action = PendingAddEventAction(this, device, automation, addEventFunction, meltaNoInfo, 0),
                        label = getString(R.string.pop_btn_ok)),
                     left = NeutralButton(label = getString(R.string.pop_btn_later)),
                     hasCancelButton = true))
            } else {
               val cacheEventList  = sharedAutomationViewModel.automationLiveData.value?.event?.find {
                  it.type == 5
               }
               if (cacheEventList != null) {
                  val event5FunctionList  = listOfNotNull(meltaNoInfo.event.functions.find {
                     it.eventId == 5
                  })
                  MeltaNoViewModel.addEvents(
                     sharedAutomationViewModel.automationLiveData.value,
                     event5FunctionList,
                     addEventFunction,
                     MeltaNoCallback(this, 3)
                  )
               } else {
                  MeltaNoViewModel.addEvent(
                     sharedAutomationViewModel.automationLiveData.value,
                     addEventFunction.eventId,
                     addEventFunction.value,
                     addEventFunction.operator,
                     MeltaNoCallback(this, 4))
               }
            }
         }

         else -> {
            // Every other eventId skips the conflict and device checks and is added alone under
            // code 11. Here the device and automation parameters are not used.
            MeltaNoViewModel.addEvent(
               sharedAutomationViewModel.automationLiveData.value,
               addEventFunction.eventId,
               addEventFunction.value,
               addEventFunction.operator,
               MeltaNoCallback(this, 11))
         }
      }
   }

   // Binds the required views; the id of the first missing one goes into the error.
   override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): SearchBinding {
      // Inflates without attaching to group, which leaves attaching the view to the caller.
      val view = inflater.inflate(R.layout.fragment_automation_edit, group, false)
      // id is set to each view's id before that view is looked up. When a lookup returns null and
      // the nesting falls through, id still names that view; a missing et_name, for example,
      // leaves id at R.id.et_name.
      var id = R.id.btn_primary
      val btnPrimary = ViewBindings.findChildViewById<Button>(view, R.id.btn_primary)
      if (btnPrimary != null) {
         id = R.id.btn_secondary
         val btnSecondary = ViewBindings.findChildViewById<Button>(view, R.id.btn_secondary)
         if (btnSecondary != null) {
            id = R.id.cl_content
            val clContent = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.cl_content)
            if (clContent != null) {
               id = R.id.cv_content
               // cv_content, rl_title, title_text and top_line must exist but are not kept,
               // because SearchBinding takes no parameter for them.
               if (ViewBindings.findChildViewById<CardView>(view, R.id.cv_content) != null) {
                  id = R.id.et_name
                  val etName = ViewBindings.findChildViewById<EditText>(view, R.id.et_name)
                  if (etName != null) {
                     id = R.id.iv_back
                     val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_back)
                     if (ivBack != null) {
                        id = R.id.iv_edit
                        val ivEdit = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_edit)
                        if (ivEdit != null) {
                           id = R.id.iv_more
                           val ivMore = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_more)
                           if (ivMore != null) {
                              id = R.id.ll_content
                              val llContent = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_content)
                              if (llContent != null) {
                                 id = R.id.ll_list
                                 val llList = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_list)
                                 if (llList != null) {
                                    id = R.id.rl_title
                                    if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_title) != null) {
                                       id = R.id.scroll_view
                                       val scrollView = ViewBindings.findChildViewById<ScrollView>(view, R.id.scroll_view)
                                       if (scrollView != null) {
                                          id = R.id.title_text
                                          if (ViewBindings.findChildViewById<TextView>(view, R.id.title_text) != null) {
                                             id = R.id.top_line
                                             if (ViewBindings.findChildViewById<View>(view, R.id.top_line) != null) {
                                                id = R.id.tv_action
                                                val tvAction = ViewBindings.findChildViewById<TextView>(view, R.id.tv_action)
                                                if (tvAction != null) {
                                                   id = R.id.tv_name
                                                   val tvName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                                                   if (tvName != null) {
                                                      id = R.id.tv_option
                                                      val tvOption = ViewBindings.findChildViewById<TextView>(view, R.id.tv_option)
                                                      if (tvOption != null) {
                                                         // The root is cast to ConstraintLayout, so a
                                                         // different root type in the layout throws
                                                         // ClassCastException here instead of the
                                                         // missing-view error.
                                                         return SearchBinding(view as ConstraintLayout,
                                                            btnPrimary, btnSecondary, clContent, etName, ivBack,
                                                            ivEdit, ivMore, llContent, llList, scrollView,
                                                            tvAction, tvName, tvOption)
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // getResourceName turns the id into its package:type/entry name, which makes the message
      // name the view instead of showing a bare integer.
      val resourceName = view.resources.getResourceName(id)
      throw NullPointerException("Missing required view with ID: " + resourceName)
   }

   override fun setupListeners() {
      // Each LiveData feeds its own MeltaNoCallback code, 15, 16, 17 and 26, with this fragment
      // passed as the owner, so the code tells the callback which source changed.
      AppUtils.observeLiveData(meltaNoViewModel.state, this, MeltaNoCallback(this, 15))
      AppUtils.observeLiveData(sharedDeviceViewModel.uiDevices, this, MeltaNoCallback(this, 16))
      AppUtils.observeLiveData(sharedAutomationViewModel.automationLiveData, this, MeltaNoCallback(this, 17))
      AppUtils.observeLiveData(meltaNoViewModel.newEditInfo, this, MeltaNoCallback(this, 26))
   }

   override fun onStartHook() {
      // Snapshot of the device list at start, which is null if uiDevices has not been set yet.
      devices = sharedDeviceViewModel.uiDevices.value
      // Runs on every start, after listeners are in place, so the automationLiveData observers
      // registered with code 17 can react again to the current automation.
      AppUtils.notifyLiveDataObservers(sharedAutomationViewModel.automationLiveData)
  }

   // Asks for confirmation before leaving when there are unsaved edits.
   /** BaseFragment's back navigation, skipping this screen's unsaved-edits check. */
   fun leaveWithoutAsking() = super.reload()

   /** The back action of the screen's own button, with the unsaved-edits check. */
   fun navigateBack() = reload()

   /**
    * Serves as the back action. navigateBack reaches this override, while leaveWithoutAsking and
    * the dialog's OK call BaseFragment's version directly, so they never loop back into this
    * check.
    */
   override fun reload() {
       if (meltaNoViewModel.hasChanged) {
           super.reload()
           return
       }
       // The typed name wins when it is non-empty, and whitespace counts as non-empty. For an
       // empty field with newEditInfo named "Night", editName is "Night"; when both are missing,
       // isEdited receives "".
       val editName = binding.etName.text.toString().takeIf { it.isNotEmpty() }
           ?: meltaNoViewModel.newEditInfo.value?.name
       val isEdited = meltaNoViewModel.isEdited(editName ?: "")
       if (isEdited) {
           // OK leaves through super.reload, and Cancel only closes the dialog, so the user stays
           // on the screen with the edits intact.
           dialogController.showDialog(
               DialogCondition(
                   title = getString(R.string.automation_edit_data_lost_are_you_sure_to_left),
                   message = getString(R.string.automation_edit_you_have_changed_data_which_has_not_yet_been_saved),
                   right = Button2(
                       action = { super.reload() },
                       label = getString(R.string.pop_btn_ok)
                   ),
                   left =   NeutralButton(label = getString(R.string.pop_btn_cancel)),
               )
           )
       } else {
           super.reload()
       }
   }




    /**
     * Click targets share the MeltaNoCallback code space: btnPrimary is 27, btnSecondary 28 and
     * tvAction 29. The other views use their own handler classes with their own codes.
     */
    override fun setupViews() {
        // Reads binding once into a local, so every view below comes from the same binding
        // instance.
        val binding = binding
        // Click handlers are debounced by 500 ms.
        AppUtils.setDebouncedClick(binding.btnPrimary, 500L, MeltaNoCallback(this, 27))
        // Touches on the scroll view go to TouchListener with code 6, which is separate from the
        // MeltaNoCallback codes.
        binding.scrollView.setOnTouchListener(TouchListener(this, 6))
        AppUtils.setDebouncedClick(binding.btnSecondary, 500L, MeltaNoCallback(this, 28))
        val etName = binding.etName
        // The text watcher is attached before setText at the end of this method. Since TextView
        // notifies attached TextWatchers on setText, loading the automation's name also passes
        // through TextChangeHandler.
        etName.addTextChangedListener(TextChangeHandler(binding, 10, this))
        // ActionHandler gets the binding and code 30 but no fragment, so it can only work through
        // the views it is given.
        AppUtils.setDebouncedClick(binding.ivEdit, 500L, ActionHandler(binding, 30, null))
        // ViewClickAction gets both the fragment and the binding, with code 23.
        AppUtils.setDebouncedClick(binding.tvOption, 500L, ViewClickAction(this, 23, binding))
        AppUtils.setDebouncedClick(binding.tvAction, 500L, MeltaNoCallback(this, 29))
        // Fills the name field from the shared automation. A null automation or name makes
        // TextView show empty text.
        etName.setText(sharedAutomationViewModel.automationLiveData.value?.name)
    }
}
