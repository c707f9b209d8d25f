/*
 * Turns MainActivity events into UI and navigation work, with one numeric case per listener or
 * observer. Most drawer cases close the drawer first and then pass a fixed event to
 * mainViewModel.onItemSelected. The observer cases refresh loading state, toggle views, start a
 * geofencing subscription, or finish start-up once the shared view models report ready. In that
 * start-up step, intent extras are read and written back with defaults so that handleActionIntent
 * or handleOauthIntent sees filled values, and then navigation to sign-in follows.
 */
package app.automation2

import addaction.NoOpCallback
import app.media.AppUtils
import app.media.DebugLog
import app.navigation.AboutEvent
import app.navigation.AccountEvent
import app.navigation.CloudState
import app.navigation.DeviceEvent
import app.navigation.DrawerCloseEvent
import app.navigation.EventListEvent
import app.navigation.HelpEvent
import app.navigation.LogoutEvent
import app.navigation.NavigationEvent
import app.navigation.WelbenorState
import app.navigation.NotificationEvent
import app.navigation.PermissionRequiredEvent
import app.navigation.ScheduleEvent
import app.navigation.SettingsEvent
import app.navigation.ShopUnavailableEvent
import app.ui.callbacks.DispatchingCallback
import com.drarano.uaprepository.Json
import com.drarano.uaprepository.getCountry
import com.drarano.uaprepository.getGeofencingInfo
import com.drarano.uaprepository.readEShopJson
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.R
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedEShopViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.automation2.DeviceWidgetHandler as ErrorConsumer

// Shared handler for MainActivity's click listeners and observers; caseId selects which one this instance is.
class ErrorCodeStream(val activity: MainActivity, val caseId: Int) : (Any?) -> Unit {

  override fun invoke(value: Any?) {
    // Any caseId not listed here, such as 15, 25 or 26, falls into the else branch, which treats
    // the value as a UiScene.
    when (caseId) {
      0 -> {
        activity.viewBinding.drawerLayout.closeDrawers()
        activity.mainViewModel.onItemSelected(
          WelbenorState(activity.welbenorViewModel.subscription.value as UiSubscriptionWelbenor?))
      }
      1 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(DrawerCloseEvent) }
      2 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(SettingsEvent) }
      3 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(AccountEvent) }
      4 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(HelpEvent) }
      5 -> {
        val repository = (activity.eShopViewModel.value as SharedEShopViewModel).repository
        // The eShop JSON is parsed into a map keyed by country. If the current country has an
        // entry, its "iot-url" value goes to eShopHelper and the drawer stays open. If not, the
        // drawer closes and ShopUnavailableEvent is sent.
        if ((Json.parserJSON(repository.readEShopJson()) as HashMap<String?, Any>).containsKey(repository.getCountry())) {
          val eShop = activity.eShopViewModel.value as SharedEShopViewModel
          val eShopRepository = eShop.repository
          val url = ((Json.parserJSON(eShopRepository.readEShopJson()) as HashMap<String?, Any>)[eShopRepository.getCountry()] as HashMap<String?, Any>)["iot-url"].toString()
          eShop.eShopHelper(url)
        } else {
          activity.viewBinding.drawerLayout.closeDrawers()
          activity.mainViewModel.onItemSelected(ShopUnavailableEvent)
        }
      }
      6 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(LogoutEvent) }
      7 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(AboutEvent) }
      8 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(NavigationEvent) }
      9 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(DeviceEvent) }
      10 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(ScheduleEvent) }
      11 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(EventListEvent) }
      12 -> { activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(NotificationEvent) }
      13 -> {
        // When devices exist, only an informational dialog with a single OK button appears and no
        // navigation event is sent. PermissionRequiredEvent is sent only when the device list
        // reports none.
        if (activity.deviceViewModel.hasDevices()) {
          activity.showDialog(
            DialogCondition(
              title = activity.getString(R.string.subscription_landing_view_title),
              message = activity.getString(R.string.subscription_error_message),
              right = Button2(2, NoOpCallback.NOOP_ZERO, activity.getString(R.string.pop_btn_ok)),
            )
          )
        } else {
          activity.viewBinding.drawerLayout.closeDrawers(); activity.mainViewModel.onItemSelected(PermissionRequiredEvent)
        }
      }
      14 -> {
        activity.viewBinding.drawerLayout.closeDrawers()
        activity.mainViewModel.onItemSelected(CloudState(
          activity.subscriptionViewModel.subscription.value as UiSubscription?,
          activity.deviceViewModel.devices.value))
      }
      16 -> { MainActivity.updateLoadingState(activity) }
      17 -> { MainActivity.updateLoadingState(activity) }
      18 -> {
        MainActivity.updateLoadingState(activity)
        // The geofencing fetch starts only when the observed value is exactly true. A null or
        // false value just refreshes loading state.
        if (value == true) {
          val model = activity.sceneViewModel
          // The chain reads geofencing info, maps it with ViewModelAction case 2, and flattens it
          // with case 3 into a Flowable. It runs on the IO scheduler and delivers on the main
          // thread to DispatchingCallback case 23, while errors go to the handler with code 27.
          // Adding it to model.disposables ties the subscription to the view model's own
          // collection.
          model.disposables.add(
            model.repository.getGeofencingInfo()
              .map(ViewModelAction(model, 2))
              .flatMap { ViewModelAction(model, 3).apply(it) as Flowable<Any> }
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(DispatchingCallback(model, 23, activity), ErrorConsumer(27))
          )
        }
      }
      19 -> { MainActivity.updateLoadingState(activity) }
      // A null list and an empty list both disable the view. For example, a list of [a] enables it
      // and an empty list disables it.
      20 -> { AppUtils.setViewEnabled(activity.viewBinding.listDependentView, !(value as List<*>?).isNullOrEmpty()) }
      21 -> { MainActivity.updateLoadingState(activity) }
      22 -> {
        MainActivity.updateLoadingState(activity)
      }
      // Only a Boolean true shows the view; false, null or any other value hides it.
      23 -> { AppUtils.setViewVisible(activity.viewBinding.toggleView, value == true) }
      24 -> {
        // This casts without a null check, so it expects a non-null Boolean from the readiness
        // observer.
        if (value as Boolean) {
          AppUtils.hideView(activity.viewBinding.loadingView)
          DebugLog.logDebugDefault(1, "SharedViewModel all ready", null)
          val eventId = activity.intent?.getIntExtra("eventId", 0) ?: -1
          val solsaLixNo = activity.intent.getStringExtra("solsalix_no") ?: ""
          val uid = activity.intent.getIntExtra("uid", 0)
          val idx = activity.intent.getIntExtra("idx", 0)
          val userId = activity.intent.getStringExtra("uc_id") ?: ""
          val sessionId = activity.intent.getStringExtra("2fa_session_id") ?: ""
          val authCode = activity.intent.getStringExtra("auth_code") ?: ""
          val ucName = activity.intent.getStringExtra("uc_name") ?: ""
          // A query code found in the intent's data URI marks this launch as a ThirdLink before
          // actionId is decided.
          val thirdPartyCode = activity.intent.data?.let { AppUtils.getQueryCode(it) }
            ?.also { activity.addLinkType(LinkType.ThirdLink) }
          // A third-party code forces actionId to -2. Otherwise actionId comes from the extra and
          // defaults to -1. For example, with no code and no extra, actionId is -1 and the OAuth
          // path runs.
          val actionId = thirdPartyCode?.let { -2 } ?: activity.intent.getIntExtra("actionId", -1)
          // The extras are written back with their defaulted values, so the intent handlers below
          // read the same normalized extras that were read here.
          activity.intent.apply {
            putExtra("eventId", eventId)
            putExtra("actionId", actionId)
            putExtra("solsalix_no", solsaLixNo)
            putExtra("uid", uid)
            putExtra("idx", idx)
            data = activity.intent.data
            putExtra("uc_id", userId)
            putExtra("2fa_session_id", sessionId)
            putExtra("auth_code", authCode)
            putExtra("uc_name", ucName)
          }
          // Any actionId other than -1, including the -2 third-party case, takes the action path.
          if (actionId != -1) {
            activity.handleActionIntent(activity.intent)
          } else {
            // A stored count of 0 becomes 1, and any other count becomes 2. This marks first
            // versus repeat logins before OAuth handling.
            activity.mainViewModel.repository.checkLogInTimes().let {
              activity.mainViewModel.repository.saveLogInTimes(if (it == 0) 1 else 2)
            }
            activity.handleOauthIntent(activity.intent)
          }
          // Sign-in navigation runs after either intent path.
          activity.navigate(LinkType.SignIn)
        } else {
          // When the data is not ready, each shared view model's dataLoaded value is logged on its
          // own line to show which ones are still loading.
          DebugLog.logDebugDefault(1, "SharedAccountInfoViewModel:" + activity.accountViewModel.dataLoaded.getValue() + "\n\tSharedAutomationViewModel:" + activity.automationViewModel.dataLoaded.getValue() + "\n\tSharedDeviceViewModel:" + activity.deviceViewModel.dataLoaded.getValue() + "\n\tSharedEventViewModel:" + activity.eventViewModel.dataLoaded.getValue() + "\n\tSharedSceneViewModel:" + activity.sceneViewModel.dataLoaded.getValue() + "\n\tSharedScheduleViewModel:" + activity.scheduleViewModel.dataLoaded.getValue() + "\n\tSharedSubscriptionViewModel:" + activity.subscriptionViewModel.dataLoaded.getValue(), null)
        }
      }
      // A null account locks the drawer. Lock mode 1 is DrawerLayout's LOCK_MODE_LOCKED_CLOSED.
      27 -> if (value as AccountInfo? == null) activity.viewBinding.drawerLayout.setDrawerLockMode(1)
      else -> {
        // A null device list counts as true here, so the background still updates. Only an empty
        // list skips it; for example, null proceeds and an empty list skips.
        if ((activity.deviceViewModel.devices.value as List<*>?)?.isNotEmpty() ?: true) {
          // Each of AWAY, HOME and SLEEP maps to its drawable, and any other scene type throws.
          val resId = when ((value as UiScene).type) {
            SceneType.AWAY -> R.drawable.scene_away
            SceneType.HOME -> R.drawable.scene_home
            SceneType.SLEEP -> R.drawable.scene_sleep
            else -> throw NoWhenBranchMatchedException()
          }
          AppUtils.loadImageResource(activity.viewBinding.imgBackground, resId)
        }
      }
    }
  }

}
