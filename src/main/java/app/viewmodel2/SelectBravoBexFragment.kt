/*
 * Binds a progress-screen layout to device and mode state held in two view models, each resolved
 * lazily through a ViewModelResolver and a ViewModelStoreProvider built with the same index. Index
 * 0 gives a SharedDeviceViewModel held in the host activity's store, and index 1 gives a
 * SelectBravoBexV2ViewModel held in the fragment's own store. On view creation the arguments start
 * a device load on the shared model and seed the selected mode id. The view setup then observes
 * three LiveData streams, and the listener setup puts debounced clicks on three layouts. Every
 * callback is a SelectBravoBexV2Handler told apart only by its integer.
 */
package app.viewmodel2

import app.binding.ProgressScreenBinding
import app.media.AppUtils
import app.ui.base.BaseFragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.main.SelectBravoBexV2ViewModel



class SelectBravoBexFragment : BaseFragment<ProgressScreenBinding>() {

    /**
     * Index 0 on both sides puts SharedDeviceViewModel in the host activity's store, so other
     * fragments of that activity can reach the same instance. Being lazy, it is first resolved on
     * access, and requireActivity throws if the fragment is detached at that moment. NONE adds no
     * locking, so the first access must not race across threads.
     */
    private val sharedDeviceViewModel: Lazy<Any> =
        lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelResolver(
                this, ViewModelStoreProvider(0, this), 0
            )
        )

    /**
     * Index 1 in both places gives SelectBravoBexV2ViewModel from the fragment's store.
     * getBravoBexViewModel's cast depends on these staying matched.
     */
    private val bravoBexViewModel: Lazy<Any> =
        lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelResolver(
                this, ViewModelStoreProvider(1, this), 1
            )
        )

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ProgressScreenBinding {
        return ProgressScreenBinding.inflate(inflater, container)
    }

    override fun onCreateViewHook() {
        // Without arguments nothing is loaded and selectedModeId keeps its value. Missing keys
        // fall back to an empty MAC string and to 0 for key_uid and key_idx, since Bundle.getInt
        // returns 0 for an absent key. Handler 1 is the callback the shared model receives for the
        // load.
        val bundle = arguments ?: return
        (sharedDeviceViewModel.value as SharedDeviceViewModel).loadDevice(
            bundle.getString("key_mac", ""),
            bundle.getInt("key_uid"),
            bundle.getInt("key_idx"),
            SelectBravoBexV2Handler(this, 1)
        );
        // Set after loadDevice has been called; if key_type is absent this also reads as 0.
        getBravoBexViewModel().selectedModeId = bundle.getInt("key_type");
    }

    override fun setupViews() {
        // Handlers 2, 3 and 4 each take one stream: device data from the activity-scoped model,
        // then selected mode and mode list from the fragment-scoped one.
        AppUtils.observeLiveData(
            (sharedDeviceViewModel.value as SharedDeviceViewModel).deviceLiveData,
            this, SelectBravoBexV2Handler(this, 2)
        );
        AppUtils.observeLiveData(
            getBravoBexViewModel().selectedModeState,
            this, SelectBravoBexV2Handler(this, 3)
        );
        AppUtils.observeLiveData(
            getBravoBexViewModel().modeListState,
            this, SelectBravoBexV2Handler(this, 4)
        );
    }

    override fun setupListeners() {
        val binding = viewBinding
        val selectBravoBexV2Handler = SelectBravoBexV2Handler(this, 5)
        // Handlers 5, 6 and 7 go to the middle, top and bottom layouts in that order, all with the
        // same 500L interval. Swapping an index changes which action a layout fires.
        AppUtils.setDebouncedClick(binding.middleLayout, 500L, selectBravoBexV2Handler)
        val selectBravoBexV2Handler2 = SelectBravoBexV2Handler(this, 6)
        AppUtils.setDebouncedClick(binding.topLayout, 500L, selectBravoBexV2Handler2)
        val selectBravoBexV2Handler3 = SelectBravoBexV2Handler(this, 7)
        AppUtils.setDebouncedClick(binding.bottomLayout, 500L, selectBravoBexV2Handler3)
    }

    /** With no zone sub-modes for the device's mode (device or mode gone) there is nothing to pick: the page closes. */
    fun handleMissingModes() = presenter.navigateBack()

    /**
     * The lazy resolves the fragment-scoped model on the first call and returns that same instance
     * on every later call.
     */
    fun getBravoBexViewModel(): SelectBravoBexV2ViewModel {
        return bravoBexViewModel.value as SelectBravoBexV2ViewModel
    }
}
