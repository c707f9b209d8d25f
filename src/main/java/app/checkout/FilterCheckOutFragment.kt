/*
 * Shows a filtered list of one day's events and opens a clip when one of its entries is tapped.
 * createViewBinding builds the binding. onCreateViewHook asks the shared event view model to load
 * events for the calendar state's whole day or a minute range within it. setupViews subscribes
 * FilterCheckOutHandler instances to four LiveData sources, among them the filter view model's
 * checkOutResult. setupListeners fills the date label, wires two debounced buttons and attaches
 * listAdapter to the recycler view. listAdapter is built with this fragment, whose
 * SettingsPresenter overrides supply thumbnails, clip availability and click handling. A click
 * looks up the clip's parent EventInfo in checkOutResult, so that list must already hold the
 * tapped clip.
 */
package app.checkout

import app.util.Lazies
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.automation2.UiEventFilter as CalendarState
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.PortraitMode
import app.devices.ui.EventAdapter
import app.dispatch.ViewModelCreatorSupplier
import app.dispatch.ViewModelStoreSupplier
import app.event.ui.EventScrollListener
import app.events.ChildEvent
import app.events.EventInfo
import app.events.SettingsPresenter
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import app.time.TimeUtils
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel
import androidx.viewbinding.ViewBindings

class FilterCheckOutFragment : BaseFragment<PortraitMode>(), SettingsPresenter {
    /**
     * Built with this fragment. onStartHook redraws all of its rows, and setupListeners attaches
     * it to the event list.
     */
    val listAdapter = EventAdapter(this, 2)
    /**
     * Each view model comes through Lazies.createLazyByMode with a ViewModelCreatorSupplier and a
     * ViewModelStoreSupplier that share one index: 4 here, 1 for eventViewModel, and 2 and 3
     * below. filterViewModel owns checkOutResult, the list that click handling searches.
     */
    val filterViewModel: FilterCheckOutViewModel by Lazies.createLazyByMode(3, ViewModelCreatorSupplier(
        this,
        ViewModelStoreSupplier(4, this),
        4
    ))
    /**
     * Shared event view model that supplies the calendar state, event loading, favorites,
     * thumbnails and viewed marks.
     */
    val eventViewModel: SharedEventViewModel by Lazies.createLazyByMode(3, ViewModelCreatorSupplier(
        this,
        ViewModelStoreSupplier(1, this),
        1
    ))
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PortraitMode {
        // attachToRoot is false, so the root comes back detached for the fragment to attach.
        val view: View = inflater.inflate(2131493004, container, false)
        // i always holds the id being looked up, so when a lookup returns null the exception below
        // names that view. Each view that is found moves i on to the next id.
        var i = 2131296740
        val textView: TextView? = ViewBindings.findChildViewById(view, 2131296740) as TextView?
        if (textView != null) {
            i = 2131296843
            val recyclerView: RecyclerView? = ViewBindings.findChildViewById(view, 2131296843) as RecyclerView?
            if (recyclerView != null) {
                i = 2131297018
                val imageView: ImageView? = ViewBindings.findChildViewById(view, 2131297018) as ImageView?
                if (imageView != null) {
                    i = 2131297830
                    val relativeLayout1: RelativeLayout? = ViewBindings.findChildViewById(view, 2131297830) as RelativeLayout?
                    if (relativeLayout1 != null) {
                        i = 2131297865
                        val relativeLayout2: RelativeLayout? = ViewBindings.findChildViewById(view, 2131297865) as RelativeLayout?
                        if (relativeLayout2 != null) {
                            i = 2131297888
                            val relativeLayout3: RelativeLayout? = ViewBindings.findChildViewById(view, 2131297888) as RelativeLayout?
                            if (relativeLayout3 != null) {
                                i = 2131298107
                                val textView2: TextView? = ViewBindings.findChildViewById(view, 2131298107) as TextView?
                                if (textView2 != null) {
                                    i = 2131298184
                                    val view2: View? = ViewBindings.findChildViewById(view, 2131298184)
                                    if (view2 != null) {
                                        i = 2131298354
                                        val textView3: TextView? = ViewBindings.findChildViewById(view, 2131298354) as TextView?
                                        if (textView3 != null) {
                                            i = 2131298500
                                            val textView4: TextView? = ViewBindings.findChildViewById(view, 2131298500) as TextView?
                                            if (textView4 != null) {
                                                i = 2131298773
                                                val view3: View? = ViewBindings.findChildViewById(view, 2131298773)
                                                if (view3 != null) {
                                                    // All eleven child lookups must succeed, yet only
                                                    // the root and six of the views are passed to
                                                    // PortraitMode. The other five are only required to
                                                    // be present.
                                                    return PortraitMode(
                                                        view as ConstraintLayout,
                                                        textView,
                                                        recyclerView,
                                                        imageView,
                                                        relativeLayout2,
                                                        textView3,
                                                        view3)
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
        // Reached only when some lookup failed. getResourceName turns the numeric id in i into a
        // readable resource name for the message.
        val resourceName: String = view.getResources().getResourceName(i)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Loads events for the selected calendar day. When endMinutes is above 0 the range is a slice
     * of that day: startMinutes 540 and endMinutes 600 give day start + 32,400,000 ms to day start
     * + 36,000,000 ms. Otherwise the whole day, from dayStartMillis to dayEndMillis, is loaded. A
     * null calendar state loads nothing.
     */
    override fun onCreateViewHook() {
        var calendarState: CalendarState? = this.eventViewModel.calendarStateLiveData.value
        if (calendarState != null && calendarState.endMinutes > 0) {
            // Reads the LiveData value again instead of reusing the checked one, and skips loading
            // if it is now null.
            calendarState = this.eventViewModel.calendarStateLiveData.value
            if (calendarState != null) {
                val date = calendarState.date
                this.eventViewModel.loadMyEvents(
                    TimeUtils.dayStartMillis(date) + calendarState.startMinutes * 60000,
                    TimeUtils.dayStartMillis(date) + calendarState.endMinutes * 60000)
            }
        } else if (calendarState != null) {
            val date = calendarState.date
            this.eventViewModel.loadMyEvents(TimeUtils.dayStartMillis(date), TimeUtils.dayEndMillis(date))
        }
    }

    /**
     * Pattern that DateFormat.format uses in setupListeners: a four-digit year, then a two-digit
     * month and day, separated by " / ".
     */
    val datePattern: String
        get() = "yyyy / MM / dd"

    val deviceViewModel: SharedDeviceViewModel by Lazies.createLazyByMode(3, ViewModelCreatorSupplier(
        this,
        ViewModelStoreSupplier(2, this),
        2
    ))
    /**
     * Supplies the subscription-expiry test used by isClipUnavailable and onChildEventClicked.
     */
    val subscriptionViewModel: SharedSubscriptionViewModel by Lazies.createLazyByMode(3, ViewModelCreatorSupplier(
        this,
        ViewModelStoreSupplier(3, this),
        3
    ))
    /**
     * The result is the inverse of subscriptionViewModel.isSubscriptionExpired for the clip's
     * timestamp and subsUid. onChildEventClicked uses the same test to choose its first dialog.
     */
    override fun isClipUnavailable(childEvent: ChildEvent): Boolean {
        return !this.subscriptionViewModel.isSubscriptionExpired(
            childEvent.timeStamp,
            childEvent.subsUid)
    }

    override fun loadThumbnail(
        queryId: String,
        eventTime: Long,
        imageView: ImageView,
        isSdCard: Boolean,
    ) {
        // Skipped when the fragment is not attached to an activity, so the view model is not asked
        // for a thumbnail then.
        if (isAdded)
            this.eventViewModel.loadThumbnail(queryId, eventTime, imageView, isSdCard)
    }

    /**
     * Only clips with eventType 6 react; all others are ignored. Local clips go straight to
     * checkOut. Cloud clips pass three gates in order: a subscription dialog when
     * isSubscriptionExpired is false and the clip is unpinned, an unplayable notice when
     * isUnplayable is true and the clip is unpinned, then a silent return while clipState is
     * NoReady. Only after these gates is checkOut called. Pinned clips skip both dialogs.
     */
    override fun onChildEventClicked(childEvent: ChildEvent) {
        if (childEvent.eventType == 6) {
            val isCloudStorage: Boolean = childEvent.isCloudStorage
            val ownerId: Int = childEvent.ownerId
            val uid: String = childEvent.solsaLixId
            val timeStamp: Long = childEvent.timeStamp
            if (isCloudStorage) {
                if (!this.subscriptionViewModel.isSubscriptionExpired(timeStamp,
                        childEvent.subsUid) && !childEvent.isPinned) {
                    // dialogController is cast to MainActivity to show the dialog, so the fragment
                    // must be hosted there or the cast throws ClassCastException.
                    val dialogController = this.dialogController
                    val str: String = getString(2131755655)
                    val str2: String = getString(2131755653)
                    val laterText: String = getString(2131757164)
                    val laterButton = NeutralButton(laterText)
                    val goText: String = getString(2131757161)
                    // The positive button runs SubscriptionActionFunction with index 0. The
                    // neutral button carries only its label.
                    val goAction = SubscriptionActionFunction(this, 0)
                    val goButton = PositiveButton(goAction, goText)
                    val dialogCondition2 = DialogCondition(str, str2, goButton, laterButton)
                    (dialogController as MainActivity).showDialog(dialogCondition2)
                } else if (childEvent.isUnplayable && !childEvent.isPinned) {
                    val dialogController = this.dialogController
                    val str: String = getString(2131756919)
                    val str2: String = getString(2131756918)
                    val okText: String = getString(2131757169)
                    // This PositiveButton gets a null action and only its label.
                    val okButton = PositiveButton(null, okText)
                    val dialogCondition2 = DialogCondition(str, str2, okButton)
                    (dialogController as MainActivity).showDialog(dialogCondition2)
                } else {
                    if (isCloudStorage && childEvent.clipState == ClipState.NoReady)
                        return
                    // The parent is the first EventInfo whose childEvents contains the clip. The
                    // !! throws NullPointerException when checkOutResult is null or no group holds
                    // the clip.
                    val list = this.filterViewModel.checkOutResult.value as List<EventInfo>?
                    val eventInfo: EventInfo = list?.firstOrNull { it.childEvents.contains(childEvent) }!!
                    this.eventViewModel.markEventViewed(ownerId, uid, timeStamp)
                    // checkOut receives the clip's own fields plus two parent fields: the parent's
                    // eventType ordinal and the parent's deviceName, passed beside the clip's own
                    // deviceName.
                    this.filterViewModel.checkOut(childEvent.timeStamp,
                        childEvent.solsaLixId,
                        childEvent.subsUid,
                        childEvent.isPinned,
                        eventInfo.eventType.ordinal,
                        eventInfo.deviceName,
                        childEvent.deviceName,
                        childEvent.isCloudStorage,
                        childEvent.isSdCardStorage,
                        childEvent.ownerId,
                        childEvent.clipState)
                }
            } else {
                // Local clips skip the subscription and readiness checks. The event is marked
                // viewed before the parent lookup, so it stays marked even if that lookup throws.
                this.eventViewModel.markEventViewed(ownerId, uid, timeStamp)
                val list = this.filterViewModel.checkOutResult.value as List<EventInfo>?
                val eventInfo: EventInfo = list?.firstOrNull { it.childEvents.contains(childEvent) }!!
                this.filterViewModel.checkOut(childEvent.timeStamp,
                    childEvent.solsaLixId,
                    childEvent.subsUid,
                    childEvent.isPinned,
                    eventInfo.eventType.ordinal,
                    eventInfo.deviceName,
                    childEvent.deviceName,
                    childEvent.isCloudStorage,
                    childEvent.isSdCardStorage,
                    childEvent.ownerId,
                    childEvent.clipState)
            }
        }
    }

    /**
     * Prompt actions are ignored on this screen.
     */
    override fun onPromptAction(position: Int) {}
    override fun onStartHook() {
        // Rebinds every row each time the fragment starts, so the rows reflect data that changed
        // while the fragment was stopped.
        this.listAdapter.notifyDataSetChanged()
    }

    override fun setupListeners() {
        val binding: PortraitMode = viewBinding
        // Stays empty when the calendar state or its date is null, so the label is cleared instead
        // of keeping an older value.
        var patternDate: String = ""
        val calendarState2: CalendarState? = this.eventViewModel.calendarStateLiveData.value
        if (calendarState2?.date != null) {
            val calendarState3: CalendarState? = this.eventViewModel.calendarStateLiveData.value
            patternDate = DateFormat.format(datePattern, calendarState3?.date).toString()
        }
        binding.dateText.setText(patternDate)
        // Both buttons use a 500 ms debounce window. The header icon goes to FilterCheckOutHandler
        // index 4 and the action text to index 5.
        AppUtils.setDebouncedClick(binding.headerIcon,
            (500L).toLong(),
            FilterCheckOutHandler(this,
                4))
        AppUtils.setDebouncedClick(binding.actionText,
            (500L).toLong(),
            FilterCheckOutHandler(this,
                5))
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        val linearLayoutManager = LinearLayoutManager(requireContext(), 1, false)
        val recyclerView: RecyclerView = binding.eventList
        recyclerView.setLayoutManager(linearLayoutManager as RecyclerView.LayoutManager)
        recyclerView.setAdapter(this.listAdapter as RecyclerView.Adapter<*>)
        // The scroll listener receives the fragment, the binding and index 1.
        recyclerView.addOnScrollListener(EventScrollListener(this, binding, 1))
    }

    /**
     * Registers four observers, FilterCheckOutHandler indices 0 to 3, each with this fragment as
     * lifecycle owner. Index 3 follows checkOutResult, the list that click lookups depend on.
     */
    override fun setupViews() {
        val favoriteEventsLiveData = this.eventViewModel.favoriteEventsLiveData
        AppUtils.observeLiveData(favoriteEventsLiveData,
            this,
            FilterCheckOutHandler(this, 0))
        val fevoritesLiveData = this.eventViewModel.favoritesLiveData
        AppUtils.observeLiveData(fevoritesLiveData,
            this,
            FilterCheckOutHandler(this, 1))
        val storyBoardReadyState = this.eventViewModel.storyBoardReadyState
        AppUtils.observeLiveData(storyBoardReadyState,
            this,
            FilterCheckOutHandler(this, 2))
        val checkOutResult = this.filterViewModel.checkOutResult
        AppUtils.observeLiveData(checkOutResult,
            this,
            FilterCheckOutHandler(this, 3))
    }
}
