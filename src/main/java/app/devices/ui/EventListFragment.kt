/*
 * Shows one device's events as selectable rows and deletes them either by selection or by time
 * range. setupViews reads the solsalixId, uid and idx arguments and passes each emission of the
 * shared event list to the delete view model, which builds rows into deleteResult; an observer
 * then submits those rows to the adapter. onPromptAction toggles a row's selection by writing a
 * new list back into deleteResult, so the change reaches the adapter through the same observer.
 * handleDeleteAction reads deleteResult to delete either the span it covers or only its selected
 * rows. The fragment also acts as the rows' SettingsPresenter, answering thumbnail and
 * clip-availability queries.
 */
package app.devices.ui

import app.automation2.DeleteEvent
import app.automation2.DeviceWidgetHandler as ErrorHandler
import app.automation2.EventViewModelHandler
import app.binding.ErrorCodeDismiss
import app.common.ViewProvider
import app.events.ChildEvent
import app.events.EventInfo
import app.events.SettingsPresenter
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showToast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import io.reactivex.rxjava3.schedulers.Schedulers
import app.time.TimeUtils
import app.ui.base.BaseFragment
import androidx.viewbinding.ViewBindings
import com.drarano.uaprepository.deleteEvent
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.delete.EventDeleteViewModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EventListFragment : BaseFragment<ErrorCodeDismiss>(), SettingsPresenter {

    /**
     * Used only in setupListeners; SimpleDateFormat formats in the default locale and time zone.
     */
    val dateFormatPattern: String = "yyyy / MM / dd"

    /**
     * Type 0 means every row inflates item_status and every item is bound through bindController
     * with this fragment as controller.
     */
    val adapter: EventAdapter = EventAdapter(this, 0)

    /**
     * Scoped to this fragment, while the activity-scoped models share their state with other
     * screens of the same activity.
     */
    val deleteViewModel: EventDeleteViewModel by viewModels()

    val sharedEventViewModel: SharedEventViewModel by activityViewModels()


    private val subscriptionViewModel: SharedSubscriptionViewModel by activityViewModels()

    /** The device list, for the rows' device icons (socket type and model). */
    val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

    /**
     * The delete rows for one device: EventDeleteLambda kind 0 cuts each event's actions down to
     * the device's and builds the rows off the main thread into deleteResult.
     */
    private fun EventDeleteViewModel.loadEvents(events: List<EventWithActions>?, solsalixId: String, uid: Int, idx: Int) {
        EventDeleteLambda(solsalixId, this@EventListFragment, uid, idx).invoke(events)
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ErrorCodeDismiss {
        // Each lookup below sets missingId before it runs, so the exception names the first id
        // that was not found; three of the checked views are only tested for presence and are not
        // passed to the binding.
        val view = inflater.inflate(2131492980, container, false)
        // Every required view must be present; the id of the first missing one is reported
        var missingId = 2131296843
        val eventList = ViewBindings.findChildViewById(view, 2131296843) as RecyclerView?
        if (eventList != null) {
            missingId = 2131297888
            if (ViewBindings.findChildViewById(view, 2131297888) as RelativeLayout? != null) {
                missingId = 2131298184
                if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                    missingId = 2131298291
                    val firstActionView = ViewBindings.findChildViewById(view, 2131298291) as TextView?
                    if (firstActionView != null) {
                        missingId = 2131298592
                        val secondActionView = ViewBindings.findChildViewById(view, 2131298592) as TextView?
                        if (secondActionView != null) {
                            missingId = 2131298674
                            val dateView = ViewBindings.findChildViewById(view, 2131298674) as TextView?
                            if (dateView != null) {
                                missingId = 2131298773
                                if (ViewBindings.findChildViewById<View>(view, 2131298773) != null) {
                                    // The root must be a RelativeLayout, or this cast throws.
                                    return ErrorCodeDismiss(
                                        view as RelativeLayout,
                                        eventList,
                                        firstActionView,
                                        secondActionView,
                                        dateView
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if the id has no resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {

        // Missing arguments fall back to an empty id and zero for uid and idx rather than failing.
        val argSolsalixId = arguments?.getString("key_solsalixId", "") ?: ""
        val argUid = arguments?.getInt("key_uid") ?: 0
        val argIdx = arguments?.getInt("key_idx") ?: 0

        // Each new event list rebuilds all rows, which replaces any selection made in earlier
        // rows.
        observeLiveData(sharedEventViewModel.eventWithActionsLiveData, this) { events ->
            deleteViewModel.loadEvents(events, argSolsalixId, argUid, argIdx)
        }

        // A null favorites list counts as zero in the message.
        observeLiveData(sharedEventViewModel.favoritesLiveData, this) {
            showToast(getString(R.string.event_favorites_success_msg, it.orEmpty().size))
        }


        // The only path to the adapter: both freshly built rows and selection toggles arrive here.
        observeLiveData(deleteViewModel.deleteResult, this) {
            adapter.submitList(it)
        }

    }

    override fun setupListeners() {

        val viewEvent = viewBinding
        // Read once, when listeners are set up; if the shared list has no value yet the date stays
        // null, and later emissions do not refresh it.
        val eventWithActionsList = sharedEventViewModel.eventWithActionsLiveData.value
        val eventWithActions = eventWithActionsList?.firstOrNull()


        // The date comes from the first list element's event timestamp; an empty list or a null
        // event leaves it null, which clears the text.
        val date=if(eventWithActionsList!=null && eventWithActions!=null && eventWithActions.event!=null) {
            val TimeStamp = eventWithActions.event.timestamp
            SimpleDateFormat(dateFormatPattern).format(Date(TimeStamp))
        }else{
            null
        }

        viewEvent.w.text=date

        // Both clicks are debounced to 500 ms; false runs the selected-rows branch of
        // handleDeleteAction and true runs the time-range branch.
        viewEvent.u.setDebouncedClick(500) {
            handleDeleteAction(false)
        }

        viewEvent.v.setDebouncedClick(500) {
            handleDeleteAction(true)
        }

        // A layout manager must be set before the RecyclerView lays out any rows.
        viewEvent.t.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
    }

    override fun isClipUnavailable(childEvent: ChildEvent): Boolean {
        return !subscriptionViewModel.isSubscriptionExpired(
            childEvent.timeStamp,
            childEvent.subsUid
        )
    }

    override fun loadThumbnail(
        queryId: String,
        timeStamp: Long,
        imageView: ImageView,
        isDynamic: Boolean
    ) {
        // Rows can still ask for thumbnails after the fragment is detached; those calls are
        // dropped.
        if (isAdded) {
            sharedEventViewModel.loadThumbnail(queryId, timeStamp, imageView, isDynamic)
        }
    }

    override fun onPromptAction(position: Int) {
        // With no rows there is nothing to toggle; position must be a valid index, or an
        // IndexOutOfBoundsException is thrown.
        val currentList = deleteViewModel.deleteResult.value ?: return
        // A row with any pinned child event cannot be selected; the toast is shown and the list is
        // left as it was.
        if(currentList[position].childEvents.find { it.isPinned }!=null){
            showToast(getString(R.string.delete_pinFavorite_message))
            return
        }

        // Each row is copied and only the one at position is toggled, so submitList gets a new
        // list; for example, selections [false, true] toggled at 0 become [true, true].
        deleteViewModel.deleteResult.value = currentList?.mapIndexed { index, event ->
            if (index == position) event.copy(isSelected = !event.isSelected)
            else event.copy()
        }
    }

    override fun onChildEventClicked(childEvent: ChildEvent) {}
    fun handleDeleteAction(isTimeRangeDeletion: Boolean) {
        if (isTimeRangeDeletion) {

            // The start comes from the last row and the end from the first; with no rows, both
            // fall back to the current time.
            val startTime = deleteViewModel.deleteResult.value?.lastOrNull()?.timeStamp?:System.currentTimeMillis()
            val endTime = deleteViewModel.deleteResult.value?.firstOrNull()?.timeStamp?:System.currentTimeMillis()
            val now = System.currentTimeMillis()

            val startCalendar = Calendar.getInstance().apply { timeInMillis = startTime }
            val nowCalendar = Calendar.getInstance().apply { timeInMillis = now }

            // Same day as today: exact bounds; otherwise whole-day bounds in whole seconds
            if (startCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                startCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
                sharedEventViewModel.deleteEvent(startTime, endTime)
            } else {
                // Past days widen to whole days and truncate to whole seconds; for example,
                // 1234567 ms becomes 1234000 ms.
                sharedEventViewModel.deleteEvent(
                    TimeUtils.startOfDay(startTime) / 1000 * 1000,
                    TimeUtils.endOfDay(endTime) / 1000 * 1000
                )
            }
        } else {

            // Builds one DeleteEvent per selected row; no selection gives an empty list.
            val selectedIndexes = deleteViewModel.deleteResult.value?.filter { it.isSelected }
                ?.map { DeleteEvent(it.eid, it.solsalixId, it.timeStamp) } ?: emptyList()
            val model = sharedEventViewModel
            // The request carries the DeleteEvent timestamp values of the selected rows.
            val eventIds = selectedIndexes.map { it.timestamp }
            // The call runs on the io scheduler, its mapped result is handled on the main thread,
            // and failures go to the error handler.
            val request = model.openApi.deleteEvent(eventIds).map(
                EventViewModelHandler(18, model)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            val subscriber = request.subscribe(EventViewModelHandler(19, model), ErrorHandler(29))
            // The subscription is held by the view model's disposables rather than by the
            // fragment.
            model.disposables.add(subscriber)
        }
    }

}
