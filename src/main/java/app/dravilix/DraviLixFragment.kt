/*
 * Shows a panorama scan screen for one device and runs the scan from it. The device named by the
 * fragment arguments is posted into the view model's countdownLiveData. One observer of that value
 * renders the whole screen: the scanning flag starts or disposes the view model's timer and
 * toggles the progress, icon and button, and a stored panorama picture is decoded and shown. Ticks
 * from tickLiveData fill the progress bar and end the scan with an error dialog once they pass 60.
 * The action button asks for confirmation before startScan sends the command and re-posts the
 * device.
 */
package app.dravilix

import com.drarano.unify.model.UiDevice
import app.media.AppUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.DraviLixBinding
import app.media.AppUtils.decodeBase64Bitmap
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.draviLix.DraviLixViewModel

class DraviLixFragment : BaseFragment<DraviLixBinding>() {

    /**
     * Scoped to the activity, so the timer and device state are shared with anything else in that
     * activity using this view model. NONE skips locking, so the first access is expected from a
     * single thread.
     */
    private val draviLixViewModel: DraviLixViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[DraviLixViewModel::class.java]
    }
    private val deviceViewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DraviLixBinding {
        return DraviLixBinding.inflate(inflater, container, false)
    }

    /**
     * super.reload() is skipped only when the device reports scanning and the timer exists and is
     * not disposed. A null or disposed timer lets the reload run even in the middle of a scan.
     */
    override fun reload() {
        // Stay on this screen while a panorama scan timer is still running
        if(((draviLixViewModel.countdownLiveData.value as UiDevice?)?.setting?.isPanoramaScanning!=true) ||
            (draviLixViewModel.timerDisposable==null||draviLixViewModel.timerDisposable?.isDisposed==true)){
            super.reload()
        }
    }

    override fun onCreateViewHook() {
        arguments?.let {
            // Missing arguments leave the screen empty, and a missing MAC defaults to an empty
            // string. The callback seeds countdownLiveData with the current value, so the screen
            // renders before the first change arrives.
            deviceViewModel.findDevice(it.getString("key_mac", ""), it.getInt("key_uid"), it.getInt("key_idx")){ deviceData ->
                draviLixViewModel.countdownLiveData.value = deviceData.value
                deviceData.observeLiveData(this){ device->
                    if(device==null){
                        Toast.makeText(requireContext(), "device not found.", Toast.LENGTH_SHORT).show()
                    }else{
                        draviLixViewModel.countdownLiveData.value = device
                    }
                }
            }
        }
    }

    override fun setupListeners() {
        // Every device emission re-renders the screen. Values that are null or are not a UiDevice
        // are ignored.
        draviLixViewModel.countdownLiveData.observeLiveData(this) { observed ->
            val device = observed as UiDevice? ?: return@observeLiveData
            viewBinding.apply {
                val button = actionButton
                val hintTextView = hintText
                val scanIconView = scanIcon
                val progressBar = this.progressBar
                val imageView = pictureView
                val scanning = device.setting.isPanoramaScanning
                // isPanoramaScanning is nullable, so null takes the idle branch just like false.
                if (scanning==true) {
                    draviLixViewModel.startTimer()
                    progressBar.visibility = View.VISIBLE
                    scanIconView.isClickable = false
                    AppUtils.disableView(button)
                    hintTextView.showView()
                } else {
                    // The timer is disposed only when one exists, so an idle device emitted before
                    // any scan leaves the view model untouched.
                    if (draviLixViewModel.timerDisposable != null) {
                        draviLixViewModel.dispose()
                    }
                    progressBar.visibility = View.INVISIBLE
                    scanIconView.isClickable = true
                    AppUtils.enableView(button)
                    hintTextView.hideView()
                }
                val picture = device.setting.panorama?.picture
                // A non-empty Base64 picture is decoded, shown, and paired with the resume label.
                // A null or empty picture falls back to the placeholder and the start label.
                if (!picture.isNullOrEmpty()) {
                    imageView.setImageBitmap(
                        AppUtils.decodeBase64Bitmap(picture)
                    )
                    button.text = getString(R.string.resume)
                } else {
                    imageView.setImageResource(R.drawable.panoramic_scan)
                    button.text = getString(R.string.start)
                }
            }
        }
        // Each tick is written straight into the progress bar, so ticks and progress use the same
        // scale.
        draviLixViewModel.tickLiveData.observeLiveData(this) {
            if (it == null) return@observeLiveData
            viewBinding.progressBar.progress = it
            // A tick of 61 or more stops the timer and shows the scanning error dialog. The action
            // button is re-enabled only when the user taps OK.
            if (it > 60) {
                if (draviLixViewModel.timerDisposable != null) {
                    draviLixViewModel.dispose()
                }
                (dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = getString(R.string.scanning),
                        message = getString(R.string.error043),
                        right = Button2({
                            AppUtils.enableView(viewBinding.actionButton)
                        }, getString(R.string.pop_btn_ok))
                    )
                )
            }
        }
    }

    override fun setupViews() {
        // Clicks within 500 ms of each other are dropped. The scan starts only from the dialog's
        // positive button; cancel just closes the dialog.
        viewBinding.actionButton.setDebouncedClick(500L) {
            (dialogController as MainActivity).showDialog(
                DialogCondition(
                    message = getString(R.string.point_to_go_message),
                    right = PositiveButton({
                        draviLixViewModel.startScan()
                    }, getString(R.string.start)),
                    left = Button2(label = getString(R.string.cancel))
                )
            )
        }
    }

    /**
     * Sends the panorama scan to the shown device. The command marks the device as scanning, and
     * re-posting it lets the observer start the timer and show the progress.
     */
    private fun DraviLixViewModel.startScan() {
        val device = countdownLiveData.value as UiDevice? ?: return
        DeviceCommands.sendPanoramaScan(deviceViewModel, device)
        countdownLiveData.value = device
    }
}

/** The hint shown while a scan runs. */
private val DraviLixBinding.hintText get() = summaryCard

/** The scan icon, not clickable while a scan runs. */
private val DraviLixBinding.scanIcon get() = thirdImage

/** The panorama picture, or the placeholder before the first scan. */
private val DraviLixBinding.pictureView get() = image
