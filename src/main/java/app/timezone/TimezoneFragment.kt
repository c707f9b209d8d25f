/*
 * Lets the user choose a device time zone from a searchable list, or switch to automatic time
 * zone, and sends the choice to the device before a reload. On creation it resolves the device
 * through the activity-shared view model and asks the timezone view model to load its list,
 * marking entries that match the device's current setting. Observers on the device and list
 * LiveData drive the switch, row visibility and scroll position, while setupListeners wires the
 * adapter, search field and clear icon. selectTimezone rewrites originTimezone and reruns the
 * search, and onBeforeReload reads that selection to send a command that depends on the device
 * generation.
 */
package app.timezone

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.setDebouncedClick
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.automation2.DeviceTimezone
import app.automation2.Gen1Key
import app.binding.SearchFormBinding
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.ralvalix.TextChangeHandler
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.DeviceCommands
import androidx.recyclerview.widget.DividerItemDecoration
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel

class TimezoneFragment : BaseFragment<SearchFormBinding>(), ScreenCallbacks {

    val timezoneViewModel: TimezoneViewModel by viewModel()

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the device lookup is shared with
     * other screens.
     */
    private val sharedViewModel: SharedDeviceViewModel by sharedViewModel()

    /**
     * The adapter is created with the fragment itself, and setupListeners attaches it to the
     * result list.
     */
    private val adapter = MultiTypeAdapter(this)

    // Binds the inflated layout's children; the last id tried is reported when one is missing.
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SearchFormBinding {
        val view: View = inflater.inflate(2131493336, container, false)
        var id = 2131296440
        val button = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (button != null) {
            id = 2131296545
            val childView = ViewBindings.findChildViewById<View>(view, 2131296545)
            if (childView != null) {
                id = 2131296820
                val etName = ViewBindings.findChildViewById<EditText>(view, 2131296820)
                if (etName != null) {
                    id = 2131297018
                    // Some lookups are only checked and not kept: the layout must contain them
                    // even though the binding never stores them.
                    if ((ViewBindings.findChildViewById<ImageView>(view, 2131297018)) != null) {
                        id = 2131297260
                        val iconImage = ViewBindings.findChildViewById<ImageView>(view, 2131297260)
                        if (iconImage != null) {
                            id = 2131297595
                            val filterRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131297595)
                            if (filterRow != null) {
                                id = 2131297614
                                val sortRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131297614)
                                if (sortRow != null) {
                                    id = 2131297618
                                    val linearLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297618)
                                    if (linearLayout != null) {
                                        id = 2131297888
                                        if ((ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888)) != null) {
                                            id = 2131297931
                                            val resultList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297931)
                                            if (resultList != null) {
                                                id = 2131298039
                                                val swtAutoTimezone = ViewBindings.findChildViewById<Switch>(view, 2131298039)
                                                if (swtAutoTimezone != null) {
                                                    id = 2131298107
                                                    if ((ViewBindings.findChildViewById<TextView>(view, 2131298107)) != null) {
                                                        id = 2131298184
                                                        if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                                            id = 2131298669
                                                            val textView = ViewBindings.findChildViewById<TextView>(view, 2131298669)
                                                            if (textView != null) {
                                                                // The root is cast to ConstraintLayout, so a root of
                                                                // another type fails here with a ClassCastException.
                                                                return SearchFormBinding(
                                                                    view as ConstraintLayout, button, childView,
                                                                    etName, iconImage, filterRow, sortRow, linearLayout,
                                                                    resultList, swtAutoTimezone, textView
                                                                )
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
        // id still holds the first lookup that returned null, so the exception names that
        // resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
        // If arguments is null, all three values are null; a missing int key gives 0. The callback
        // copies the found device into the timezone view model, which triggers the device observer
        // in setupViews.
        sharedViewModel.findDevice(arguments?.getString("key_mac"),
            arguments?.getInt("key_uid"),
            arguments?.getInt("key_idx"),
            {
                timezoneViewModel.device.value = it.value
            })

        // The predicate returns true when the device's stored timezone country or index equals the
        // given name, and false while no device is set.
        timezoneViewModel.loadTimezones({ timezoneName: String ->
            timezoneViewModel.device.value?.let {
                if (it.setting?.timezone?.country == timezoneName || it.setting?.timezone?.index == timezoneName) {
                    return@let true
                }
                return@let false
            } ?: false
        })
    }

    override fun setupViews() {
        timezoneViewModel.device.observe(this) {
            // A null autoTimezone leaves the switch unchecked.
            viewBinding.enableSwitch.isChecked = it.autoTimezone == true

            val showList: Boolean =
                if (timezoneViewModel.device.value?.gen == 2) it.autoTimezone == false else true
            AppUtils.setViewVisible(viewBinding.filterRow, showList)
            AppUtils.setViewVisible(viewBinding.resultList, showList)
        }

        timezoneViewModel.timezoneList.observe(this) {
            adapter.submitList(it)

            // Only the first selected entry is used; the loop breaks after one scroll.
            for ((index, timezone) in it.withIndex()) {
                if (timezone.isSelected) {
                    // Scrolls to the position one before the selected entry, so it is not pinned
                    // to the top edge.
                    viewBinding.resultList.scrollToPosition(index - 1)
                    break
                }
            }
        }
    }

    override fun setupListeners() {
        val binding = viewBinding
        binding.resultList.apply {
            // The divider takes the layout manager's orientation, so the two stay in step if that
            // orientation changes.
            val linearLayoutManager = LinearLayoutManager(requireContext())
            val stickyDecoration = DividerItemDecoration(
                requireContext(),
                linearLayoutManager.orientation
            )
            addItemDecoration(stickyDecoration)
            layoutManager = linearLayoutManager
            adapter = this@TimezoneFragment.adapter
        }
        // Typing in the query field is routed through TextChangeHandler, which is given this
        // fragment and the binding.
        binding.queryInput.addTextChangedListener(TextChangeHandler(this, 3, binding))
        // Taps within 500 ms of each other are collapsed into one, and each accepted tap clears
        // the query field, which leaves it empty.
        binding.iconImage.setDebouncedClick(500L) {
            binding.queryInput.setText(null)
        }
        // Unlike the device observer, this ignores the generation: checking the switch always
        // hides the filter row and the list, and unchecking shows them.
        binding.enableSwitch.setOnCheckedChange() {
            AppUtils.setViewVisible(binding.filterRow, !it)
            AppUtils.setViewVisible(binding.resultList, !it)
        }
        // This reads the device value only once, when listeners are set up; if the device is still
        // null, the sort row stays hidden.
        AppUtils.setViewVisible(
            binding.sortRow,
            timezoneViewModel.device.value?.gen == 2
        )
    }

    override fun onBeforeReload() {
        // Nothing is sent if no entry is selected.
        val selectedInfo = timezoneViewModel.originTimezone.find {
            it.isSelected
        } ?: return

        timezoneViewModel.device.value?.let {
            // Devices of other generations, and a null device, send nothing.
            when (it.gen) {
                2 -> {
                    DeviceCommands.handleDeviceEvent(
                        sharedViewModel,
                        DeviceTimezone(
                            it, if (viewBinding.enableSwitch.isChecked) "" else selectedInfo.name
                        )
                    )
                }

                1 -> {
                    // Gen 1 devices receive only the entry's numeric index.
                    DeviceCommands.handleDeviceEvent(sharedViewModel, Gen1Key(it, selectedInfo.index))
                }
            }
        }
    }

    /**
     * The full list is rebuilt with the new choice marked, so onBeforeReload sends it. Data-class
     * equality compares every field, including isSelected and index.
     */
    fun selectTimezone(timezoneInfo: TimezoneInfo) {
        val model = timezoneViewModel
        val list = ArrayList<TimezoneInfo>()
        for (info in model.originTimezone) {
            // Every entry equal to timezoneInfo is marked as selected, and all others are cleared,
            // so the earlier choice is dropped.
            list.add(info.copy(isSelected = info == timezoneInfo))
        }
        model.originTimezone = list
        // The current search text is applied again so that the visible list shows the new
        // selection.
        model.search(model.searchText)
    }
}
