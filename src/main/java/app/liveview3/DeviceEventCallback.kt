/*
 * Handles SD-recording screen events, with the index choosing the handler. A device feeds the view
 * model's loading data, a device fills the name header, a clip list goes to the adapter, a chosen
 * date clears and reloads the list, and a picked day position becomes the new dateData. Index 1
 * publishes a LiveData's current value and then observes it with an index-0 callback, so later
 * values take the same path. The default index opens the day picker, whose selection comes back
 * through index 5.
 */
package app.liveview3

import androidx.lifecycle.MutableLiveData
import app.binding.SdRecordingBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.showView
import app.sms.MultiFunctionAdapter
import app.time.TimeUtils
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice

class DeviceEventCallback(val fragment: SdRecordingFragment, val index: Int) : Function1<Any?, Unit> {

    override fun invoke(a1: Any?) {
        when (index) {
            0 -> {
                val device = a1 as UiDevice?
                if (device == null) {
                    fragment.reload()
                    return
                }
                fragment.recordingViewModel.loadingData.setValue(device)
            }
            1 -> {
                // The current value is published at once, so the screen does not wait for the next
                // change before it gets a device.
                val van = a1 as MutableLiveData<*>
                fragment.recordingViewModel.loadingData.setValue(van.value)
                observeLiveData(van, fragment, DeviceEventCallback(fragment, 0))
            }
            2 -> {
                val device = a1 as UiDevice
                (fragment.viewBinding as SdRecordingBinding).deviceNameView.text = device.name
            }
            3 -> {
                val list2 = a1 as List<*>
                val binding = fragment.viewBinding as SdRecordingBinding
                val emptyView = binding.emptyView
                val listContainer = binding.listContainer
                if (list2.isEmpty()) {
                    listContainer.showView()
                    emptyView.hideView()
                } else {
                    listContainer.hideView()
                    emptyView.showView()
                }
                binding.refreshLayout.isRefreshing = false
                // A fresh ArrayList is submitted, so the adapter never holds the list instance
                // that was passed in.
                val copy = ArrayList(list2)
                fragment.adapter.submitList(copy)
                SdRecordingFragment.downloadRange(fragment, 0, 5)
            }
            4 -> {
                val date = a1 as java.util.Date
                val binding = fragment.viewBinding as SdRecordingBinding
                // The old day's clips are cleared before the new list is requested, so they are
                // not shown while the request runs.
                fragment.recordingViewModel.publishClips(arrayListOf())
                fragment.requestRecordingList()
                binding.dateView.text = if (TimeUtils.isToday(date)) {
                    fragment.getString(R.string.today)
                } else {
                    android.text.format.DateFormat.format("yyyy / MM / dd", date).toString()
                }
                // pull-to-refresh is only available for the current day
                binding.refreshLayout.isEnabled = TimeUtils.isToday(date)
            }
            5 -> {
                // The position indexes selectedDates, and that entry is parsed back with the same
                // dateFormat. A string that does not match the format makes parse throw.
                val position = (a1 as Number).toInt()
                fragment.recordingViewModel.dateData.setValue(
                    java.text.SimpleDateFormat(fragment.dateFormat).parse(
                        fragment.recordingViewModel.selectedDates.get(position) as String
                    )
                )
            }
            else -> {
                val selectedDates = fragment.recordingViewModel.selectedDates
                // With no dates to choose from, no picker is shown.
                if (selectedDates == null || selectedDates.isEmpty()) {
                    return
                }
                // The preselected row is the current dateData, or the first date when dateData is
                // null, formatted back to a string and looked up. indexOf returns -1 when no entry
                // matches.
                MultiFunctionAdapter.newStringListDialog(
                    fragment.recordingViewModel.selectedDates,
                    fragment.recordingViewModel.selectedDates.indexOf(
                        android.text.format.DateFormat.format(
                            fragment.dateFormat,
                            fragment.recordingViewModel.dateData.value ?: java.text.SimpleDateFormat(fragment.dateFormat)
                                .parse(fragment.recordingViewModel.selectedDates.first() as String)
                        ).toString()
                    ),
                    DeviceEventCallback(fragment, 5)
                ).show(fragment.childFragmentManager, "EventFilterDayPicker")
            }
        }
    }
}
