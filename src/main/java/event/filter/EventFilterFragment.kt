package event.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.automation2.UiEventFilter
import app.common.ViewProvider
import app.dispatch.ViewModelCreatorSupplier
import app.dispatch.ViewModelStoreSupplier
import app.media.AppUtils
import app.ralvalix.MultiTypeAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.Lazies
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.event.filter.detail.FilterDetailViewModel
import types.EventType2

/**
 * A pick page of the event filter, opened by FragmentHelper.showPage with the page in "PAGETYPE":
 * TYPE lists the event types (keys: event codes), DEVICE the cameras (keys: their names, as the
 * event's name is matched) and RECORDING the recording kinds (keys: stream types 1 to 3). A row
 * toggles its check (ViewActionHandler kind 4); the checked rows go into the filter state's eid,
 * uid or recordType map, which the filter page shows and SharedEventViewModel.loadMyEvents applies.
 */
class EventFilterFragment : BaseFragment<EventFilterDetailBinding>(), ScreenCallbacks {

    val eventViewModel: SharedEventViewModel by Lazies.create(3,
        ViewModelCreatorSupplier(this, ViewModelStoreSupplier(8, this), 8))

    val deviceViewModel: SharedDeviceViewModel by Lazies.create(3,
        ViewModelCreatorSupplier(this, ViewModelStoreSupplier(9, this), 9))

    val filterViewModel: FilterDetailViewModel by Lazies.create(3,
        ViewModelCreatorSupplier(this, ViewModelStoreSupplier(10, this), 10))

    private val adapter = MultiTypeAdapter(this)

    private val pageType get() = arguments?.getString("PAGETYPE") ?: "TYPE"

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): EventFilterDetailBinding {
        val view = inflater.inflate(R.layout.fragment_event_filter_detail, parent, false)
        return EventFilterDetailBinding(view, view.findViewById(R.id.back_icon), view.findViewById(R.id.filter_list))
    }

    override fun setupViews() {
        AppUtils.setupLinearList(viewBinding.filterList)
        viewBinding.filterList.adapter = adapter
        AppUtils.observeLiveData(filterViewModel.filterItems, this) { list -> list?.let { onItemsChanged(it) } }
        when (pageType) {
            "TYPE" -> showItems(EventType2.values().filter { it != EventType2.DETECT }.map {
                EventFilterItem(getString(it.titleRes), it.iconRes, it.codes.first(), false, pageType)
            })
            // The cameras as the device list holds them, again each time it changes.
            "DEVICE" -> AppUtils.observeLiveData(deviceViewModel.uiDevices, this) { devices ->
                showItems(devices.orEmpty().filter { it.isCamera }.map {
                    EventFilterItem(it.name, AppUtils.getDeviceIconResWithDefaults(it.model, it.socketType, null, 0, it.idx, 10), it.name, false, pageType)
                })
            }
            else -> showItems(LinkedHashSet<EventFilterItem>().apply {
                (1..3).forEach { FilterDetailViewModel.addFilterItem(this, filterViewModel, pageType, it) }
            })
        }
    }

    /** Lists [items], the ones already in the filter state checked. */
    private fun showItems(items: Collection<EventFilterItem>) {
        val chosen = selectedMap(eventViewModel.calendarStateLiveData.value ?: UiEventFilter())
        filterViewModel.filterItems.value = items.map { it.copy(isCheck = it.isCheck || chosen.containsKey(it.serverKey)) }
    }

    override fun setupListeners() {
        AppUtils.setDebouncedClick(viewBinding.backIcon, 500L) { onBackPressed() }
    }

    private fun selectedMap(filter: UiEventFilter) = when (pageType) {
        "TYPE" -> filter.eid
        "DEVICE" -> filter.uid
        else -> filter.recordType
    }

    /** Shows the rows and puts the checked ones (key to label) in this page's map of the filter state. */
    private fun onItemsChanged(items: List<EventFilterItem>) {
        adapter.submitList(items)
        val state = eventViewModel.calendarStateLiveData.value ?: UiEventFilter()
        val chosen: MutableMap<Any?, Any?> = items.filter { it.isCheck }.associateTo(LinkedHashMap()) { it.serverKey to it.label }
        eventViewModel.calendarStateLiveData.value = when (pageType) {
            "TYPE" -> state.copy(eid = chosen)
            "DEVICE" -> state.copy(uid = chosen)
            else -> state.copy(recordType = chosen)
        }
    }
}

/** The pick page's views: its back icon and the list of options. */
class EventFilterDetailBinding(private val root: View, val backIcon: ImageView, val filterList: RecyclerView) : ViewProvider {
    override fun getView(): View = root
}
