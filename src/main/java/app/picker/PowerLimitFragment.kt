/*
 * Edits a device's health threshold, made of a power limit, a check duration and a monitor time.
 * onCreateViewHook asks the activity-wide SharedDeviceViewModel to load the device named by the
 * fragment arguments, and setupViews observes the fragment's own PowerActivityViewModel.
 * setupListeners wires the input field and the debounced rows to AccountLinkFragment handlers,
 * each picked by a case number. onBeforeReload compares the edited values with the loaded
 * threshold and sends them as one SettingEntry only when something changed and the device is gen
 * 2.
 */
package app.picker

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.ViewModelProvider
import app.automation2.BooleanResultCallbackAlt
import app.binding.EditProfileBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.powerActivity.PowerActivityViewModel
import app.device2.SettingEntry
import app.media.AppUtils.notifyLiveDataObservers

class PowerLimitFragment : BaseFragment<EditProfileBinding>() {
    /**
     * Scoped to the activity, so every fragment of that activity gets the same instance. Lazy with
     * no locking, so it must be read only from the main thread.
     */
    private val sharedViewModelLazy: Lazy<SharedDeviceViewModel> =
        lazy(LazyThreadSafetyMode.NONE) {
            ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
        }
    private val powerViewModelLazy: Lazy<PowerActivityViewModel> =
        lazy(LazyThreadSafetyMode.NONE) {
            // Scoped to this fragment, so this view model lives and dies with the fragment rather
            // than the activity.
            ViewModelProvider(this)[PowerActivityViewModel::class.java]
        }
    private val powerViewModel: PowerActivityViewModel
        get() = powerViewModelLazy.value

    /** The view model and binding under the names the screen's callbacks (AccountLinkFragment) use. */
    @JvmName("powerViewModelOf")
    fun getPowerViewModel(): PowerActivityViewModel = powerViewModel
    @JvmName("viewBindingOf")
    fun getViewBinding(): EditProfileBinding = viewBinding


    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): EditProfileBinding {
        return EditProfileBinding.inflate(inflater, container)
    }

    /**
     * With no arguments, all three values are null. If a key is missing from a present bundle,
     * Bundle.getInt yields 0 rather than null. Handler case 0 receives the load result.
     */
    override fun onCreateViewHook() {
        val mac = arguments?.getString("key_mac")
        val uid = arguments?.getInt("key_uid")
        val unitIndex = arguments?.getInt("key_idx")
        sharedViewModelLazy.value.loadDevice(mac, uid, unitIndex, AccountLinkFragment(this, 0))

    }
    /**
     * Handler cases 1, 2 and 3 react to the activity, start-time and end-time data. onBeforeReload
     * reads the start and end time as the check duration and the monitor time.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(powerViewModel.activityLiveData, this, AccountLinkFragment(this, 1))
        AppUtils.observeLiveData(powerViewModel.startTimeLiveData, this, AccountLinkFragment(this, 2))
        AppUtils.observeLiveData(powerViewModel.endTimeLiveData, this, AccountLinkFragment(this, 3))

    }

    /**
     * Device loading starts before the binding exists. The binding is inflated without a parent
     * and stored in viewBinding, which every later setup method reads.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        onCreateViewHook()
        viewBinding = EditProfileBinding.inflate(inflater, null)
        return viewBinding.root
    }

    override fun setupListeners() {
        val limitInput = viewBinding.etPowerUsageLimit
        limitInput.addTextChangedListener(
            onTextChanged = { s, start, before, count ->
            }
        )
        viewBinding.etPowerUsageLimit.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        return true
                    }
                    return false
                }
            }
        )
        // Sets the visibility to match the field's current focus, because the focus listener
        // attached below only runs on later focus changes.
        AppUtils.setViewVisible(viewBinding.btnConfirm, viewBinding.etPowerUsageLimit.hasFocus())
        AppUtils.setViewVisible(viewBinding.viewEdit, !viewBinding.etPowerUsageLimit.hasFocus())
        viewBinding.etPowerUsageLimit.setOnFocusChangeListener(FocusChangeListener(this, 0))

        // Clicks less than 500 ms apart are ignored. The confirm icon and the two duration rows go
        // to handler cases 4, 6 and 8.
        AppUtils.setDebouncedClick(viewBinding.btnConfirm, 500L, AccountLinkFragment(this, 4))
        AppUtils.setDebouncedClick(viewBinding.layoutCheckDuration, 500L, AccountLinkFragment(this, 6))
        AppUtils.setDebouncedClick(viewBinding.layoutMonitorTime, 500L, AccountLinkFragment(this, 8))
    }

    override fun onBeforeReload() {
        // For example, a stored threshold of 30/5/10 with an empty field and live data 5 and 10
        // returns early. Typing "40" makes the comparison fail, so the send path runs.
        val value = viewBinding.etPowerUsageLimit.text.toString()
        // An empty input is treated as an unchanged limit; nothing is sent when all values are unchanged
        if ((value.isEmpty() || powerViewModel.uiDevice?.setting?.healthThreshold?.value == value.toInt()) && powerViewModel.startTimeLiveData.getValue() == powerViewModel.uiDevice?.setting?.healthThreshold?.checkDuration && powerViewModel.endTimeLiveData.getValue() == powerViewModel.uiDevice?.setting?.healthThreshold?.checkPowerOverInMinutes)
        {
            return
        }
        val sharedViewModel = sharedViewModelLazy.value
        val device = powerViewModel.uiDevice
        // An empty field keeps the stored limit, so "" with a stored 30 sends 30. If there is no
        // stored threshold either, nothing is sent.
        val limit = if (value.isEmpty()) device?.setting?.healthThreshold?.value ?: return else value.toInt()
        // If either time value is null, the method returns without sending.
        val duration = powerViewModel.startTimeLiveData.getValue() ?: return
        val monitorTime = powerViewModel.endTimeLiveData.getValue() ?: return
        // Devices of any other gen pass every check above but receive no command.
        if (device != null && device.gen == 2) {
            val command = SettingEntry()
            command.uid = device.uid
            command.idx = device.idx
            command.type = 66
            // The three settings travel together in one command under these metadata keys, so a
            // change to any one of them resends all three.
            command.metadata["value"] = limit
            command.metadata["duration"] = duration
            command.metadata["monitor_time"] = monitorTime
            val commands = arrayListOf(command)
            // Cleared before observers of uiDevices are notified, so the old threshold is not
            // shown while the command is in flight.
            device.setting.healthThreshold = null
            sharedViewModel.uiDevices.notifyLiveDataObservers()
            sharedViewModel.deviceManager.setSettings(device.mac, commands, BooleanResultCallbackAlt(2, null))
        }

    }

}

// The threshold field of the shared edit layout.
private val EditProfileBinding.etPowerUsageLimit get() = inputField
// The confirm icon shows while the field has focus and the edit label while it has not (see
// FocusChangeListener mode 0).
private val EditProfileBinding.btnConfirm get() = iconView
private val EditProfileBinding.viewEdit get() = fieldLabelFive
// The two duration rows of the shared edit layout, in the order the threshold's settings come
// (check duration, then monitor time): the left and the right panel.
private val EditProfileBinding.layoutCheckDuration get() = leftPanel
private val EditProfileBinding.layoutMonitorTime get() = rightPanel
