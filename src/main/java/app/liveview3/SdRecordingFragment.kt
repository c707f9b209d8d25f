package app.liveview3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SdRecordingBinding
import app.event.ui.CallbackDispatcher
import app.event.ui.EventScrollListener
import app.media.AppUtils
import app.ralvalix.MultiTypeAdapter
import app.thumbnail.loadHddThumbnail
import app.thumbnail.loadSdThumbnail
import app.ui.base.BaseDelegatingFragment
import app.ui.base.ScreenCallbacks
import app.util.DeviceCommands
import app.util.getHddClips
import app.util.getSdClips
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.liveview.SDRecordingViewModel
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The recordings a device keeps on its SD card (or HDD, with key_is_hdd), one day at a time. The
 * device comes from key_solsalixId, key_uid and key_idx; the list refreshes by pull only for today.
 */
class SdRecordingFragment : BaseDelegatingFragment<SdRecordingBinding>(), ScreenCallbacks {

    val sharedViewModel: SharedDeviceViewModel by sharedViewModel<SharedDeviceViewModel>()

    val recordingViewModel: SDRecordingViewModel by viewModel<SDRecordingViewModel>()

    val adapter = MultiTypeAdapter(this)

    val dateFormat = "yyyy / MM / dd"

    var isHdd = false

    var isFullScreen = false

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SdRecordingBinding =
        SdRecordingBinding.inflate(inflater, container, false)

    override fun onCreateViewHook() {
        val args = arguments ?: return
        isHdd = args.getBoolean("key_is_hdd")
        // The device arrives as live data; DeviceEventCallback 1 seeds loadingData and follows it.
        sharedViewModel.loadDevice(
            args.getString("key_solsalixId", ""), args.getInt("key_uid"), args.getInt("key_idx"),
            DeviceEventCallback(this, 1)
        )
    }

    override fun setupViews() {
        AppUtils.observeLiveData(recordingViewModel.loadingData, this, DeviceEventCallback(this, 2))
        AppUtils.observeLiveData(recordingViewModel.recordingsData, this, DeviceEventCallback(this, 3))
        AppUtils.observeLiveData(recordingViewModel.dateData, this, DeviceEventCallback(this, 4))
        // Starts on today; DeviceEventCallback 4 then requests its list.
        recordingViewModel.dateData.value = Date()
    }

    override fun setupListeners() {
        val binding = viewBinding
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(EventScrollListener(this, binding, 2))
        binding.refreshLayout.setOnRefreshListener(CallbackDispatcher(this, 13))
        AppUtils.setDebouncedClick(binding.dateView, 500L) { DeviceEventCallback(this, 6).invoke(it) }
    }

    fun isViewReady(): Boolean = isAdded && view != null

    /**
     * Asks the device for its recordings and the days that have any; the list goes through
     * RecordingListLoader (HDD lists sort by comparator 18, SD lists by 17).
     */
    fun requestRecordingList() {
        val device = recordingViewModel.loadingData.value as UiDevice? ?: return
        // The days holding recordings: the hard disk's (summary) or the SD card's.
        if (isHdd) DeviceCommands.queryRecordingSummary(sharedViewModel, device, DateListCallback(this, 0))
        else DeviceCommands.queryRecordingList(sharedViewModel, device, DateListCallback(this, 0))
        // The day's SD card (or hard disk) event list, as the local storage player asks for it.
        val day = recordingViewModel.dateData.value?.time ?: System.currentTimeMillis()
        val onList = { items: MutableList<SdRecordingInfo> ->
            RecordingListLoader(items, this, ArrayList(), if (isHdd) 1 else 0).invoke()
        }
        if (isHdd) sharedViewModel.getHddClips(device, day, onList) else sharedViewModel.getSdClips(device, day, onList)
    }

    companion object {
        /**
         * Fetches the thumbnails of the recordings from position [from] to [to], both included and
         * clipped to the list, that the device's image cache does not hold yet.
         */
        @JvmStatic
        fun downloadRange(fragment: SdRecordingFragment, from: Int, to: Int) {
            val recordings = fragment.recordingViewModel.recordingsData.value ?: return
            val device = fragment.recordingViewModel.loadingData.value as UiDevice? ?: return
            var position = maxOf(from, 0)
            while (position <= to && position < recordings.size) {
                val seconds = recordings[position].timestamp / 1000
                if (!fragment.recordingViewModel.hasRecording(device, seconds)) {
                    if (fragment.isHdd) {
                        fragment.sharedViewModel.loadHddThumbnail(device, seconds, FileUploadCallback(fragment, device, recordings, position, 1))
                    } else {
                        fragment.sharedViewModel.loadSdThumbnail(device, seconds, FileUploadCallback(fragment, device, recordings, position, 0))
                    }
                }
                position++
            }
        }
    }
}
