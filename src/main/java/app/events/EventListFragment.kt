/*
 * Shows a screen of events grouped by date, optionally limited to one device by the solsalixId and
 * deviceUid fields that setupListeners reads from the arguments; the device filter in setupViews
 * takes effect only if those fields are already filled. setupViews attaches observers to
 * fragment-scoped and activity-scoped view models and starts the date loads. Choosing a date in
 * selectDate moves eventViewModel.lastUpdateMillis, which later loads and clicks reuse. Clicking a
 * child event either shows a dialog or marks the event viewed and calls checkOut. onDestroy
 * disposes the shared model's pending requests, and reloadEventRange requests SD and HDD snapshots
 * for a range of date indexes.
 */
package app.events

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.view.View
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.automation2.DialogCondition
import app.automation2.EventLoadCallback
import app.automation2.EventViewModelHandler
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.RefreshListBinding
import app.automation2.DeviceWidgetHandler as ErrorHandler
import app.ralvalix.MultiTypeAdapter
import app.devices.ui.EventAdapter
import app.event.ui.CallbackDispatcher
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.DeviceCommands
import app.util.HeaderItemDecoration
import app.time.TimeUtils
import com.drarano.uaprepository.getEventDateByDevice
import com.drarano.uaprepository.getEventMeta
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.main.EventViewModel
import java.util.Date

/**
 * Event list screen: one list of events grouped by date (secondList) and a second list fed by
 * subAdapter (itemList). It can be limited to one device by the solsalixId and uid arguments.
 */
class EventListFragment : BaseFragment<RefreshListBinding>(), AutomationItem2, ScreenCallbacks {

    /**
     * Filled from the "key_uid" argument and sent with solsalixId to getEventDateByDevice in
     * setupViews.
     */
    var deviceUid = 0
    /**
     * Filled from the "key_idx" argument in setupListeners.
     */
    var deviceIndex = 0
    var calendarFragment: CalendarFragment? = null
    /**
     * Adapter for secondList; HeaderItemDecoration on that list is built from the same instance.
     */
    val eventAdapter = MultiTypeAdapter(this)
    /**
     * Adapter for itemList; selectDate empties it whenever a new day is chosen.
     */
    val subAdapter = EventAdapter(this, 2)

    /**
     * Scoped to this fragment; holds lastUpdateMillis, calendarDays and dateList.
     */
    val eventViewModel: EventViewModel by viewModels()
    /**
     * The models delegated with activityViewModels are shared with the activity, so their LiveData
     * and requests outlive this fragment, which is why onDestroy checks hasObservers before
     * resetting results.
     */
    val sharedEventViewModel: SharedEventViewModel by activityViewModels()
    val sharedDeviceViewModel: SharedDeviceViewModel by activityViewModels()
    val sharedSubscriptionViewModel: SharedSubscriptionViewModel by activityViewModels()

    /**
     * An empty value means setupViews loads event dates without a device filter.
     */
    var solsalixId: String = ""

    /**
     * Registered as the SwipeRefreshLayout listener in setupListeners.
     */
    val refreshListener = CallbackDispatcher(this, 1)

    /**
     * Inflates the layout and looks up each required child in turn; missingId always holds the id
     * being looked up, so the first lookup that fails leaves its id for the exception message.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RefreshListBinding {
        val rootView = inflater.inflate(2131493011, container, false)
        var missingId = 2131296436
        // Each failed lookup leaves this block through return@run and falls through to the throw
        // below.
        run {
            val leftIcon = ViewBindings.findChildViewById<ImageView>(rootView, 2131296436) ?: return@run
            missingId = 2131296437
            val rightIcon = ViewBindings.findChildViewById<ImageView>(rootView, 2131296437) ?: return@run
            missingId = 2131296740
            val titleText = ViewBindings.findChildViewById<TextView>(rootView, 2131296740) ?: return@run
            missingId = 2131296843
            val itemList = ViewBindings.findChildViewById<RecyclerView>(rootView, 2131296843) ?: return@run
            missingId = 2131297018
            // This view is not passed to the binding; it is looked up only so a missing view fails
            // here.
            ViewBindings.findChildViewById<ImageView>(rootView, 2131297018) ?: return@run
            missingId = 2131297359
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, 2131297359) ?: return@run
            missingId = 2131297478
            val toolbarRow = ViewBindings.findChildViewById<LinearLayout>(rootView, 2131297478) ?: return@run
            missingId = 2131297830
            ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131297830) ?: return@run
            missingId = 2131297865
            val headerLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131297865) ?: return@run
            missingId = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131297888) ?: return@run
            missingId = 2131297912
            val secondList = ViewBindings.findChildViewById<RecyclerView>(rootView, 2131297912) ?: return@run
            missingId = 2131298107
            val dateText = ViewBindings.findChildViewById<TextView>(rootView, 2131298107) ?: return@run
            missingId = 2131298184
            ViewBindings.findChildViewById<View>(rootView, 2131298184) ?: return@run
            missingId = 2131298500
            ViewBindings.findChildViewById<TextView>(rootView, 2131298500) ?: return@run
            missingId = 2131298744
            val subtitleLabel = ViewBindings.findChildViewById<TextView>(rootView, 2131298744) ?: return@run
            missingId = 2131298773
            val bottomView = ViewBindings.findChildViewById<View>(rootView, 2131298773) ?: return@run

            // A non-local return out of the inline run block, so the throw below is skipped; the
            // cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            return RefreshListBinding(
                rootView as ConstraintLayout,
                leftIcon,
                rightIcon,
                titleText,
                itemList,
                refreshLayout,
                toolbarRow,
                headerLayout,
                secondList,
                dateText,
                subtitleLabel,
                bottomView,
            )
        }
        // Reached only after a lookup returned null, so missingId names that missing view.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Thumbnails are not requested while the fragment is not added.
     */
    override fun loadThumbnail(queryId: String, eventTime: Long, imageView: ImageView, isSdCard: Boolean) {
        if (!isAdded) return
        sharedEventViewModel.loadThumbnail(queryId, eventTime, imageView, isSdCard)
    }

    /**
     * Moves the fragment to the given day: it sets lastUpdateMillis, requests that month's
     * summary, clears subAdapter and marks the chosen day in calendarDays.
     */
    fun selectDate(date: Date) {
        // lastUpdateMillis is read again by setupViews, onStartHook and onChildEventClicked, so
        // they all follow the chosen day.
        eventViewModel.lastUpdateMillis = TimeUtils.dayStart(date.time)
        TimeUtils.dayEnd(date.time)
        sharedEventViewModel.loadMonthSummary(date)
        subAdapter.setItems(emptyList())
        val model = eventViewModel
        // Reads and writes calendarDays under model.lock so other code holding the same lock
        // cannot interleave with the rebuild.
        synchronized(model.lock) {
            // When calendarDays has no value yet, no day is marked and calendarState is left
            // unchanged.
            val days = model.calendarDays.value
            if (days != null) {
                // Copy every day and mark only the one matching the chosen date
                val updated = ArrayList<DateItem>()
                for (day in days) {
                    // Each day is copied and a new list is assigned, so existing DateItem objects
                    // are not changed. For days 3, 4 and 5 with date on day 4, only the copy of
                    // day 4 gets isSelected true.
                    val copy = day.copy()
                    copy.isSelected = TimeUtils.dayOf(day.date) == TimeUtils.dayOf(date)
                    updated.add(copy)
                }
                // calendarState becomes null when no listed day matches date.
                model.calendarState = updated.firstOrNull { it.isSelected }
                model.calendarDays.value = updated
            }
        }
    }

    /**
     * Starts each new view on today by setting lastUpdateMillis to the start of the current day.
     */
    override fun onCreateViewHook() {
        val now = System.currentTimeMillis()
        eventViewModel.lastUpdateMillis = TimeUtils.dayStart(now)
        TimeUtils.dayEnd(now)
    }

    override fun setupViews() {
        val now = System.currentTimeMillis()
        eventViewModel.lastUpdateMillis = TimeUtils.dayStart(now)
        TimeUtils.dayEnd(now)

        // The int passed to EventFragmentLambda selects which handler runs, so each source keeps its
        // own number; its result is dropped, as observers and click handlers return nothing.
        AppUtils.observeLiveData(sharedSubscriptionViewModel.subscriptionLiveData, this) { EventFragmentLambda(this, 0)(it) }
        AppUtils.observeLiveData(sharedEventViewModel.eventDatesLiveData, this) { EventFragmentLambda(this, 2)(it) }
        AppUtils.observeLiveData(sharedEventViewModel.eventWithActionsLiveData, this) { EventFragmentLambda(this, 3)(it) }
        AppUtils.observeLiveData(sharedEventViewModel.favoritesLiveData, this) { EventFragmentLambda(this, 4)(it) }
        AppUtils.observeLiveData(sharedEventViewModel.storyBoardReadyState, this) { EventFragmentLambda(this, 5)(it) }
        AppUtils.observeLiveData(eventViewModel.calendarDays, this) { EventFragmentLambda(this, 6)(it) }
        AppUtils.observeLiveData(eventViewModel.dateList, this) { EventFragmentLambda(this, 7)(it) }
        AppUtils.observeLiveData(sharedEventViewModel.loadingLiveData, this) { EventFragmentLambda(this, 8)(it) }

        // Loads dates from an empty starting list, bounded by the subscription's maximum storage
        // days; the result goes to handler 9.
        eventViewModel.loadDates(
            emptyList(),
            sharedSubscriptionViewModel.getMaxStorageDays(),
            { EventFragmentLambda(this, 9)(it) }
        )

        // Without a solsalixId the dates of all events are loaded. Otherwise only those for this
        // solsalixId and deviceUid within dayRange are loaded.
        if (solsalixId.isEmpty()) {
            // No device filter: the shared model loads the dates of all events.
            sharedEventViewModel.loadEventDates()
        } else {
            // Device branch: the request is managed here on the shared model, so only one date
            // request is kept in eventDateRequest.
            val model = sharedEventViewModel
            val id = solsalixId
            val uid = deviceUid
            val range = model.dayRange
            // Cancel a still running date request before starting a new one
            val running = model.eventDateRequest
            if (running != null && !(running as Disposable).isDisposed) {
                val current = model.eventDateRequest
                if (current != null) {
                    (current as Disposable).dispose()
                }
                model.eventDateRequest = null
            }
            // Requested dates are reset before the new request, so results from a cancelled
            // request are not mixed in.
            model.resetRequestedDates()
            // The query runs on the io scheduler and its result is delivered on the main thread to
            // handlers 7 and 8 of the shared model.
            val request = model.repository.getEventDateByDevice(id, uid, range)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val onSuccess = EventViewModelHandler(7, model)
            val onError = EventViewModelHandler(8, model)
            val observer = request.subscribe(onSuccess, onError)
            // Kept so the next call or onDestroy can dispose it.
            model.eventDateRequest = observer
        }

        // Requests the month summary for the day in lastUpdateMillis, which is today's start
        // unless selectDate has run.
        sharedEventViewModel.loadMonthSummary(Date(eventViewModel.lastUpdateMillis))
    }

    override fun setupListeners() {
        val b = viewBinding
        // A missing argument or key gives an empty solsalixId.
        solsalixId = arguments?.getString("key_solsalixId").orEmpty()
        // Absent arguments leave solsalixId empty and deviceUid and deviceIndex at 0, since
        // Bundle.getInt defaults to 0.
        deviceUid = arguments?.getInt("key_uid") ?: 0
        deviceIndex = arguments?.getInt("key_idx") ?: 0

        // Each click handler is debounced by 500 ms and passes its own number to
        // EventFragmentLambda.
        AppUtils.setDebouncedClick(b.leftIcon, 500L) { EventFragmentLambda(this, 10)(it) }
        AppUtils.setDebouncedClick(b.subtitleLabel, 500L) { EventFragmentLambda(this, 11)(it) }
        AppUtils.setDebouncedClick(b.rightIcon, 500L) { EventFragmentLambda(this, 12)(it) }

        b.refreshLayout.apply {
            // Colors cycled by the refresh spinner; one of them is the platform's
            // holo_orange_dark.
            setColorSchemeResources(
                2131099794,
                2131099791,
                android.R.color.holo_orange_dark,
                2131099692
            )
            setOnRefreshListener(refreshListener)
        }

        b.secondList.apply {
            context
            val manager = LinearLayoutManager(context)
            // 0 is LinearLayoutManager.HORIZONTAL, so the date list scrolls sideways.
            manager.orientation = 0
            // With reverseLayout the first item is laid out at the right end, and items continue
            // to its left.
            manager.reverseLayout = true
            layoutManager = manager
            // Headers are drawn from eventAdapter's data.
            addItemDecoration(HeaderItemDecoration(eventAdapter))
            adapter = eventAdapter
            // Each day takes a seventh of this list's width when it binds (ItemHolder), so the days bind again once the list has its width.
            addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ -> if (right - left != oldRight - oldLeft) post { eventAdapter.notifyDataSetChanged() } }
        }

        b.itemList.apply {
            AppUtils.setupLinearList(this)
            adapter = subAdapter
        }

        // Both lists get the same listener type; the last argument, 0 for itemList and 1 for
        // secondList, selects its behavior.
        b.itemList.addOnScrollListener(EventListScrollListener(this, b, 0))

        b.secondList.addOnScrollListener(EventListScrollListener(this, b, 1))

        // Taps on the toolbar row run CalendarPickerLambda with mode 1 after the same 500 ms
        // debounce.
        AppUtils.setDebouncedClick(b.toolbarRow, 500L, { CalendarPickerLambda(this, b, 1)(it) })
    }

    /**
     * Returns true only when the event is not pinned and isSubscriptionExpired returns false for
     * its timestamp and subsUid; a pinned event always gives false.
     */
    override fun isClipUnavailable(childEvent: ChildEvent): Boolean {
        if (!childEvent.isPinned) {
            val expired = sharedSubscriptionViewModel.isSubscriptionExpired(
                childEvent.timeStamp,
                childEvent.subsUid
            )
            if (!expired) return true
        }
        return false
    }

    /**
     * Only result 0 shows a dialog; every other value does nothing.
     */
    override fun onPromptAction(result: Int) {
        when (result) {
            0 -> {
                // dialogHost is cast to MainActivity, which throws ClassCastException if this
                // fragment is hosted elsewhere.
                val host = dialogHost
                val title = getString(2131758102)
                val message = getString(2131758198)
                val learnMoreText = getString(2131757165)
                val learnMoreAction = EventFragmentRunnable(this, 4)
                // The positive button runs EventFragmentRunnable mode 4; the neutral button gets
                // only a label and no action.
                val learnMoreButton = PositiveButton({ learnMoreAction() }, learnMoreText)
                val notNowText = getString(2131757168)
                val notNowButton = NeutralButton(notNowText)
                (host as MainActivity).showDialog(DialogCondition(
                    title = title,
                    message = message,
                    top = learnMoreButton,
                    center = notNowButton,
                    topImageResId = 2131232063
                ))
            }
        }
    }

    /**
     * Both shared requests are disposed and cleared here, since the shared model would otherwise
     * keep them running after this screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        val model = sharedEventViewModel
        val dateRequest = model.eventDateRequest
        if (dateRequest != null && !(dateRequest as Disposable).isDisposed) {
            val current = model.eventDateRequest
            if (current != null) {
                (current as Disposable).dispose()
            }
            model.eventDateRequest = null
        }
        // eventRequest is checked for disposal directly, without the cast used for
        // eventDateRequest.
        val eventRequest = model.eventRequest
        if (eventRequest != null && !eventRequest.isDisposed) {
            val current = model.eventRequest
            if (current != null) {
                current.dispose()
            }
            model.eventRequest = null
        }
        // Reset shared results only when no other screen is observing them
        if (!sharedEventViewModel.eventDatesLiveData.hasObservers()) {
            // Dates reset to an empty list, while the event result below resets to null.
            sharedEventViewModel.eventDatesLiveData.value = emptyList()
        }
        if (!sharedEventViewModel.eventWithActionsLiveData.hasObservers()) {
            sharedEventViewModel.eventWithActionsLiveData.value = null
        }
    }

    /**
     * Each start reloads favorites and the event meta for the day in lastUpdateMillis.
     */
    override fun onStartHook() {
        sharedEventViewModel.loadFavorites()
        val model = sharedEventViewModel
        val date = Date(eventViewModel.lastUpdateMillis)
        // No observeOn is applied, unlike the date request in setupViews.
        val request = model.repository.getEventMeta().subscribeOn(Schedulers.io())
        val onSuccess = EventLoadCallback(model, date, 0)
        val onError = ErrorHandler(28)
        val observer = request.subscribe(onSuccess, onError)
        // Added to the shared model's disposables, so its lifetime follows that model and not this
        // fragment.
        model.disposables.add(observer)
    }

    /**
     * Only events with eventType 6 react to a click. For cloud events, a false result from
     * isSubscriptionExpired on an unpinned event shows one dialog, an unplayable unpinned event
     * shows another, and a NoReady clip opens the event settings page; every other case marks the
     * event viewed and calls checkOut. Non-cloud events go straight to marking and checkOut.
     */
    override fun onChildEventClicked(childEvent: ChildEvent) {
        if (childEvent.eventType == 6) {
            val isCloudStorage = childEvent.isCloudStorage
            val eventId = childEvent.uid
            val solsaLixId = childEvent.solsaLixId
            val timeStamp = childEvent.timeStamp
            if (isCloudStorage) {
                if (!sharedSubscriptionViewModel.isSubscriptionExpired(timeStamp, childEvent.subsUid) && !childEvent.isPinned) {
                    val host = dialogHost
                    val title = getString(2131755655)
                    val message = getString(2131755653)
                    val laterText = getString(2131757164)
                    val laterButton = NeutralButton(laterText)
                    val goText = getString(2131757161)
                    val goAction = EventFragmentRunnable(this, 3)
                    val goButton = PositiveButton({ goAction() }, goText)
                    (host as MainActivity).showDialog(DialogCondition(
                        title = title,
                        message = message,
                        right = goButton,
                        left = laterButton
                    ))
                } else if (childEvent.isUnplayable && !childEvent.isPinned) {
                    val host = dialogHost
                    val unplayableTitle = getString(2131756919)
                    val unplayableMessage = getString(2131756918)
                    val okText = getString(2131757169)
                    val okButton = PositiveButton(label = okText)
                    (host as MainActivity).showDialog(DialogCondition(
                        title = unplayableTitle,
                        message = unplayableMessage,
                        right = okButton
                    ))
                } else {
                    // isCloudStorage is already true in this branch, so only the clip state
                    // decides.
                    if (isCloudStorage && childEvent.clipState == ClipState.NoReady) {
                        sharedEventViewModel.loadMonthSummary(Date(eventViewModel.lastUpdateMillis))
                        (progressController as MainActivity).navigateTo(SettingsPage.Event)
                        return
                    }
                    // Finds the date group containing this child; !! throws a NullPointerException
                    // if dateList is null or no group contains it.
                    val foundEventPair = (eventViewModel.dateList.value as List<EventInfo>?)
                        ?.firstOrNull { it.childEvents.contains(childEvent) }!!
                    // In this branch the lookup above runs before the event is marked viewed.
                    sharedEventViewModel.markEventViewed(eventId, solsaLixId, timeStamp)
                    // eventType is the group's enum ordinal and deviceName comes from the group,
                    // while caseName comes from the child event.
                    eventViewModel.checkOut(
                        timeStamp = childEvent.timeStamp,
                        solsaLixId = childEvent.solsaLixId,
                        cloudReceiveUid = childEvent.subsUid,
                        isPinned = childEvent.isPinned,
                        eventType = foundEventPair.eventType.ordinal,
                        deviceName = foundEventPair.deviceName,
                        caseName = childEvent.deviceName,
                        isCloudStorage = childEvent.isCloudStorage,
                        isSdCard = childEvent.isSdCardStorage,
                        childUid = childEvent.uid,
                        clipState = childEvent.clipState
                    )
                }
            } else {
                // Here the event is marked viewed before the group lookup, so it stays marked even
                // if the lookup below throws.
                sharedEventViewModel.markEventViewed(eventId, solsaLixId, timeStamp)
                val eventPair = (eventViewModel.dateList.value as List<EventInfo>?)
                    ?.firstOrNull { it.childEvents.contains(childEvent) }!!
                eventViewModel.checkOut(
                    timeStamp = childEvent.timeStamp,
                    solsaLixId = childEvent.solsaLixId,
                    cloudReceiveUid = childEvent.subsUid,
                    isPinned = childEvent.isPinned,
                    eventType = eventPair.eventType.ordinal,
                    deviceName = eventPair.deviceName,
                    caseName = childEvent.deviceName,
                    isCloudStorage = childEvent.isCloudStorage,
                    isSdCard = childEvent.isSdCardStorage,
                    childUid = childEvent.uid,
                    clipState = childEvent.clipState
                )
            }
        }
    }

    companion object {

        /**
         * Walks the dateList indexes fromDate..toDate inclusively and skips those outside the
         * list: with two groups, -1..2 visits only 0 and 1. It then makes two passes, SD storage
         * with requestSdSnapshots and HDD storage with requestHdSnapshots, each limited to
         * eventType 6.
         */
        @JvmStatic
        fun reloadEventRange(eventListFragment: EventListFragment, fromDate: Int, toDate: Int) {
            val snapshotedDevices = emptyList<ChildEvent>().toMutableList()
            (eventListFragment.eventViewModel.dateList.value as List<EventInfo>?)?.let { eventPairs ->
                for (dateIndex in fromDate..toDate) {
                    if (dateIndex >= eventPairs.size || dateIndex < 0) continue
                    snapshotedDevices.addAll(eventPairs[dateIndex].childEvents.filter {
                        it.isSdCardStorage && it.eventType == 6
                    })
                }
            }
            // Events without a matching device in deviceList (same solsaLixNo and uid), or whose
            // device is offline, get no snapshot request.
            for (childEvent in snapshotedDevices) {
                // The device list is read again for each event, so each event is matched against
                // the current value.
                val uiDevice = (eventListFragment.sharedDeviceViewModel.uiDevices.value as List<UiDevice>?)?.firstOrNull {
                    it.solsaLixNo == childEvent.solsaLixId && it.uid == childEvent.uid
                }
                if (uiDevice == null || !uiDevice.isOnline) continue
                // The timestamp is divided by 1000 with integer division before the cache check
                // and the request, so 12345 becomes 12.
                if (!eventListFragment.sharedEventViewModel.hasCachedImage(uiDevice, childEvent.timeStamp / 1000)) {
                    DeviceCommands.requestSdSnapshots(
                        eventListFragment.sharedDeviceViewModel,
                        uiDevice,
                        childEvent.timeStamp / 1000,
                        DeviceUploadLambda(eventListFragment, uiDevice, childEvent, 0)
                    )
                }
            }

            // Second pass: the same collection as above, but for events with isHDDCardStorage.
            val snapshotedDevices2 = emptyList<ChildEvent>().toMutableList()
            (eventListFragment.eventViewModel.dateList.value as List<EventInfo>?)?.let { eventPairs ->
                for (dateIndex in fromDate..toDate) {
                    if (dateIndex >= eventPairs.size || dateIndex < 0) continue
                    snapshotedDevices2.addAll(eventPairs[dateIndex].childEvents.filter {
                        it.isHDDCardStorage && it.eventType == 6
                    })
                }
            }
            for (childEvent in snapshotedDevices2) {
                val uiDevice = (eventListFragment.sharedDeviceViewModel.uiDevices.value as List<UiDevice>?)?.firstOrNull {
                    it.solsaLixNo == childEvent.solsaLixId && it.uid == childEvent.uid
                }
                if (uiDevice == null || !uiDevice.isOnline) continue
                if (!eventListFragment.sharedEventViewModel.hasCachedImage(uiDevice, childEvent.timeStamp / 1000)) {
                    // A device found to be offline or missing is skipped here too, and the
                    // callback uses mode 1 instead of the SD pass's 0.
                    DeviceCommands.requestHdSnapshots(
                        eventListFragment.sharedDeviceViewModel,
                        uiDevice,
                        childEvent.timeStamp / 1000,
                        DeviceUploadLambda(eventListFragment, uiDevice, childEvent, 1)
                    )
                }
            }
        }
    }
}
