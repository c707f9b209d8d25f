/*
 * Lets the user mark a rectangle on a device's thumbnail and saves the result when the screen
 * reloads. onCreateViewHook finds the device from the fragment arguments and passes it, with the
 * rectangle view, to the fragment's own view model. That view model's quavoLixState then holds the
 * device: each new value resets the view's mode, and its current value is used to load the
 * thumbnails. reload saves that device and only then runs the base reload.
 */
package app.quavolix

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.QuavoLixBinding
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick as onClick
import app.device.loadThumbnail
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.view.touch.TouchRectangleView
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.quavoLix.QuavoLixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuavoLixFragment :
    BaseFragment<QuavoLixBinding>() {
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): QuavoLixBinding {
        return QuavoLixBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewHook() {
        // When the arguments bundle is present, a missing uid or idx key reads as 0. When the
        // bundle is null, all three values are null. Only the device passed to the callback
        // reaches the view model.
        sharedDeviceViewModel.findDevice(arguments?.getString("key_mac"), arguments?.getInt("key_uid"), arguments?.getInt("key_idx")) {
            quavoLixViewModel.onQuavoLixCoroutine(
                binding.rectangleView,
                it
            )
        }
    }

    override fun setupViews() {
        // Every new quavoLixState value switches the rectangle view back into privacy-zone
        // mode.
        quavoLixViewModel.quavoLixState.observeLiveData(this) {
            binding.rectangleView.setQuavoLixMode(true)
        }
    }

    override fun setupListeners() {
        val viewBinding = this.viewBinding
        viewBinding.rectangleView.apply {
            setQuavoLixMode(true)
            // Each of the three listener roles gets its own instance built on the same binding.
            setOnTouchRectViewListener(QuavoLixTouchListener(viewBinding))
            setOnRestoreDefaultListener(QuavoLixTouchListener(viewBinding))
            setOnSelectedDoneListener(QuavoLixTouchListener(viewBinding))
        }
        // Thumbnails load only if quavoLixState already holds a device when listeners are set
        // up; a null bitmap leaves the current background unchanged.
        quavoLixViewModel.quavoLixState.value?.let { device ->
            sharedDeviceViewModel.loadThumbnail(device, false) { bitmap ->
                bitmap?.let { viewBinding.rectangleView.background = BitmapDrawable(resources, it) }
            }
        }
        // The click goes through setDebouncedClick, imported as onClick, with 500 as its interval,
        // so rapid taps reset the rectangle only once.
        viewBinding.doneButton.onClick(500L) { viewBinding.rectangleView.restoreDefault() }
        // This request passes true where the first passed false. Each non-null bitmap replaces the
        // background, so whichever arrives last stays.
        quavoLixViewModel.quavoLixState.value?.let { device ->
            sharedDeviceViewModel.loadThumbnail(device, true) { bitmap ->
                bitmap?.let { viewBinding.rectangleView.background = BitmapDrawable(resources, it) }
            }
        }
    }

    override fun reload() {
        // The progress indicator is hidden even when there is no device. In that case nothing is
        // saved and the base reload never runs.
        AppUtils.hideProgress(requireContext())
        val device = quavoLixViewModel.quavoLixState.value
        if (device != null) {
            // saveQuavoLixCoroutine is suspending and takes the fragment, so it runs in a
            // coroutine on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                quavoLixViewModel.saveQuavoLixCoroutine(this@QuavoLixFragment, device)
                // Runs only after saveQuavoLixCoroutine returns, so the base reload follows the
                // save.
                super.reload()
            }
        }
    }

    /**
     * This view model is scoped to this fragment.
     */
    private val quavoLixViewModel: QuavoLixViewModel by viewModel()

    /**
     * This view model is scoped to the host activity, so it is shared with the activity's other
     * fragments.
     */
    private val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

}

/** Puts the overlay back to its default rectangle. */
private fun TouchRectangleView.restoreDefault() = resetSelectedRect()
