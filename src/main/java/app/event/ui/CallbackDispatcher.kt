/*
 * Adapts one object to several callback interfaces (RxJava Consumer, Function and BooleanSupplier,
 * plus swipe-to-refresh, nested-scroll and list callbacks) and routes each call by the integer
 * kind to a branch that casts target to one screen, view model or service. Each interface method
 * reads kind on its own, so a kind value matters only to the methods that list it. Every when has
 * an else branch that takes any kind not listed. The caller must pair kind with a target of the
 * matching type; a mismatch is not caught at construction and shows up as a ClassCastException
 * when the callback fires.
 */
package app.event.ui

import com.drarano.unify.R
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BooleanSupplier
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import app.binding.RefreshListBinding
import app.binding.SdRecordingBinding
import app.binding.SubscriptionDetailBinding
import app.billing.InAppBillingController
import app.calendar.CalendarFragment
import app.timezone.TimezoneInfo
import app.calendar.LocalStoragePlaybackFragment
import app.chart.PowerChartEntry
import app.ble.BleDevice
import app.events.EventListFragment
import app.liveview3.SdRecordingFragment
import app.media.AppUtils
import app.automation.NotificationRouter2
import app.setup3.BindDeviceCallbacks
import app.setup3.DiscoveryCallbacks
import app.subscription.SubscriptionDetailFragment
import app.subscription.SubscriptionDetailFragment2
import camera.ListCallback
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.UapDataBase
import com.drarano.uaprepository.model.AlexaLinkInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.MyAction
import com.drarano.uaprepository.model.NotificationRouterConfig
import com.drarano.uaprepository.utils.RetryWithDelay
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.account.changePassword.ChangePasswordViewModel
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import com.drarano.unify.ui.main.detial.powerConsumption.PowerConsumptionViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import com.drarano.unify.ui.main.liveview.DraviLixSheetViewModel
import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel
import com.drarano.unify.ui.main.setting.workaroundDeviceSetting.WorkaroundDeviceSettingViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofenceTransitionService
import com.drarano.unify.ui.thirdparty.deepLink.DeepLinkViewModel
import com.drarano.uaprepository.isFavoriteListFinished
import com.drarano.uaprepository.isSupportFeature
import com.drarano.uaprepository.setAlexaClientId
import com.drarano.uaprepository.setAlexaState
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import com.drarano.uaprepository.PowerConsumptionData
import com.drarano.unify.model.Status.TotalPower

/**
 * target is untyped and kind picks its meaning per method, so one instance usually serves just the
 * interface its creator wired it to.
 */
class CallbackDispatcher(val target: Any?, val kind: Int) : Consumer<Any>, Function<Any, Any>, SwipeRefreshLayout.OnRefreshListener, ListCallback, NestedScrollView.OnScrollChangeListener, BooleanSupplier {

    /**
     * A null target skips the step silently. The list passed in is never read; only the arrival of
     * the callback matters.
     */
    override fun onResult(list: List<*>?) {
        val callbacks = target as DiscoveryCallbacks?
        if (callbacks != null) {
            val viewModel = callbacks.viewModel
            // SecureRandom is used because the generated string becomes a device password, not
            // just an identifier.
            val random = SecureRandom()
            var password = ""
            // Eight draws with replacement from the alphabet below give 58^8 possible passwords.
            for (i in 0 until 8) {
                password += "abcdefghijkmnopqrstuvwxyz123456789ABCDEFGHJKLMNPQRSTUVWXYZ"[random.nextInt(58)]
            }
            val bindDeviceCallbacks = BindDeviceCallbacks(viewModel)
            // BindDeviceCallbacks gets the same view model, so the steps after the password is set
            // report back to the view model that started discovery.
            viewModel.wifiSetupManager.setPassword(password, bindDeviceCallbacks)
        }
    }

    /**
     * kind is not checked here: every instance used as a Function treats its input as a
     * notification-router config.
     */
    override fun apply(o: Any): Any {
        when (kind) {
            else -> {
                val config = o as NotificationRouterConfig
                val router = target as NotificationRouter2
                // Only config version 0.0 is accepted and stored in the repository. Any other
                // version becomes an error Observable, so a downstream stream stops with that
                // error rather than getting a value.
                return if (config.version == 0.0) {
                    router.repository.setNotificationRouter(config.notificationRouter)
                    Observable.just(config)
                } else {
                    Observable.error(Exception("NotificationRouter config error"))
                }
            }
        }
    }

    /**
     * kind 1 and kind 13 toggle their own refresh spinner around the request, while the fallback
     * branch leaves the spinner alone.
     */
    override fun onRefresh() {
        when (kind) {
            1 -> {
                val liveEventFragment = target as EventListFragment
                (liveEventFragment.viewBinding as RefreshListBinding).refreshLayout.setRefreshing(true)
                // Events are requested from the event view model's lastUpdateMillis onward, so a
                // pull re-asks from the last update time rather than from a fixed date.
                liveEventFragment.sharedEventViewModel.observeEventsByDate(Date(liveEventFragment.eventViewModel.lastUpdateMillis))
                (liveEventFragment.viewBinding as RefreshListBinding).refreshLayout.setRefreshing(false)
            }
            13 -> {
                val sdRecordingFragment = target as SdRecordingFragment
                val layout = (sdRecordingFragment.viewBinding as SdRecordingBinding).refreshLayout
                layout.setRefreshing(true)
                sdRecordingFragment.requestRecordingList()
                layout.setRefreshing(false)
            }
            else -> {
                // The playback state is reset before the clip list is reloaded, so the new list is
                // not paired with a stale playback selection.
                val fragment = target as LocalStoragePlaybackFragment
                fragment.resetPlaybackState()
                fragment.refreshClipList()
            }
        }
    }

    /**
     * Reports whether the favorite list is finished by passing the shared AtomicBoolean target to
     * isFavoriteListFinished.
     */
    override fun getAsBoolean(): Boolean {
        return isFavoriteListFinished(target as AtomicBoolean)
    }

    /**
     * Each branch casts the emitted item to what its kind expects. An unlisted kind falls to the
     * logging branch, so a wrong kind with a list item fails at the JsonWrapper cast.
     */
    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                val list = o as List<*>
                val viewModel = target as FavoriteEventViewModel
                viewModel.favoriteEvents.setValue(list)
            }
            2 -> {
                val list = o as List<TimezoneInfo>
                val viewModel = target as TimezoneViewModel
                viewModel.timezoneList.setValue(list)
            }
            3 -> {
                val list = o as List<*>
                val featureList = target as WorkaroundDeviceSettingViewModel
                featureList.featureList.setValue(list)
            }
            10 -> {
                val list = o as List<*>
                val viewModel = target as PowerConsumptionViewModel
                // Each reading becomes a chart point whose x is its index in the list. For
                // example, three readings get x values 0, 1 and 2. y is the value rounded to two
                // decimals by AppUtils, and the unrounded value and timestamp are kept in
                // TotalPower.Power.
                viewModel.chartEntries.setValue(ArrayList<Any>(list.mapIndexed { i, it ->
                    val powerData = it as PowerConsumptionData
                    PowerChartEntry(i, AppUtils.roundTo2Decimals(powerData.value).toFloat(), TotalPower.Power(powerData.timestamp, powerData.value))
                }))
                // notifyObservers is called after the list has already been set.
                AppUtils.notifyObservers(viewModel.chartEntries)
            }
            11 -> {
                // The item is a supplier that is invoked here, so the device list is read when the
                // event arrives rather than when the subscription was made.
                val function = o as () -> Any?
                val viewModel = target as MainHomeViewModel
                val liveData = viewModel.filteredDevices
                // The first filter drops devices with a null or empty name, which the second
                // filter's name!! depends on. The second keeps only devices the repository does
                // not report as someone else's and whose model supports the SOLSALIX_DA feature.
                val devices = (function() as List<BleDevice>).filter {
                    val name = it.name
                    name != null && name.length != 0
                }
                liveData.setValue(devices.filter { device ->
                    val name = device.name
                    (viewModel.repository.isNotMyDevice(name!!) == false) && viewModel.repository.isSupportFeature(device.model, Feature.SOLSALIX_DA.value)
                }.toList())
            }
            12 -> {
                val it = o as Long
                val viewModel = target as DraviLixSheetViewModel
                // The emitted Long is ignored and acts only as a tick that adds one to
                // resultState. resultState must already hold a value or !! throws.
                viewModel.resultState.setValue(viewModel.resultState.value!! + 1)
            }
            27 -> {
                val info = o as AlexaLinkInfo
                val viewModel = target as DeepLinkViewModel
                val deepLinkResult = viewModel.deepLinkResult
                // A fresh link info is built instead of editing the received one, so only the two
                // rewritten links reach deepLinkResult.
                val alexaLinkInfo = AlexaLinkInfo(AlexaLinkInfo.AlexaSmart())
                val clientId = info.alexaSmart.client_id
                viewModel.repository.setAlexaClientId(clientId)
                // Each request gets a new random state, saved for the return to be checked against.
                val state = UUID.randomUUID().toString()
                viewModel.repository.setAlexaState(state)
                // Both links get the same authorization-code parameters and the same state, so
                // either route back can be checked against the one saved value.
                alexaLinkInfo.alexaSmart.appLink = info.alexaSmart.appLink + "&response_type=code&redirect_uri=https://redirect.example/app?app_flip_type=alexa&state=" + state
                alexaLinkInfo.alexaSmart.webLink = info.alexaSmart.webLink + "&response_type=code&redirect_uri=https://redirect.example/app?app_flip_type=alexa&state=" + state
                deepLinkResult.setValue(alexaLinkInfo)
            }
            28 -> {
                val it = o as Throwable
                val viewModel = target as ChangePasswordViewModel
                viewModel.lastError.setValue(it)
            }
            else -> {
                val jsonWrapper = o as JsonWrapper<*>
                // Logs the emitted wrapper under the service's tag and keeps nothing.
                Log.d((target as GeofenceTransitionService).tag, jsonWrapper.toString())
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when (kind) {
            6 -> {
                val detailFragment = target as SubscriptionDetailFragment
                val d2Binding = detailFragment.viewBinding as SubscriptionDetailBinding
                // canScrollVertically(1) asks whether content remains below. The indicator stays
                // visible until the bottom is reached and hides there; it comes back on scrolling
                // up.
                if (d2Binding.scrollView.canScrollVertically(1)) {
                    AppUtils.setViewVisible(d2Binding.scrollIndicator, true)
                } else {
                    AppUtils.setViewVisible(d2Binding.scrollIndicator, false)
                }
            }
            else -> {
                // This branch repeats the kind 6 logic for the second fragment type, which uses
                // the same binding class.
                val detailFragment2 = target as SubscriptionDetailFragment2
                val g2Binding = detailFragment2.viewBinding as SubscriptionDetailBinding
                if (g2Binding.scrollView.canScrollVertically(1)) {
                    AppUtils.setViewVisible(g2Binding.scrollIndicator, true)
                } else {
                    AppUtils.setViewVisible(g2Binding.scrollIndicator, false)
                }
            }
        }
    }
}

/**
 * The subscription detail pages' "more below" indicator: the layout's divider above the subscribe
 * button (divider_3, which the binding looks up but names no field for), shown while the plan text
 * scrolls on under it.
 */
private val SubscriptionDetailBinding.scrollIndicator: android.view.View get() = root.findViewById(R.id.divider_3)
