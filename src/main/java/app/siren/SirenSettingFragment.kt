/*
 * Edits a siren's alarm duration (30, 60 or 90) and sends it to the device. onCreateViewHook looks
 * up the device from the fragment arguments, and SirenActionHandler index 0 puts it into
 * sirenStateLiveData. Observers then seed the selected duration from the stored alarm and show the
 * matching check mark, and row taps change the selection. reload copies the alarm with the
 * selected duration. For gen 2 devices it sends that copy as a setting entry through the shared
 * device manager, with MultiLambda index 6 as the follow-up.
 */
package app.siren

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.base.putChecked
import app.binding.SirenSettingBinding
import app.ralvalix.MultiLambda
import app.device2.SettingEntry
import app.settings.SettingResultCallback
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.siren.SirenViewModel

class SirenSettingFragment : BaseFragment<SirenSettingBinding>() {
    /**
     * Fragment-scoped view model that holds the device state and the chosen duration, kept in
     * sirenVolumeLiveData.
     */
    val sirenViewModel: SirenViewModel by viewModel()
    /**
     * Activity-shared view model that supplies findDevice and the device manager used to send
     * settings.
     */
    private val deviceViewModel: SharedDeviceViewModel by sharedViewModel()

    /**
     * Does nothing until a device is loaded. Otherwise it hides the keyboard and copies the stored
     * alarm with the chosen duration; the !! throws if no duration was ever set. With no alarm,
     * MultiLambda 6 runs at once. A gen 2 device gets the new alarm sent. A device with an alarm
     * but another gen sends nothing, and the callback does not run.
     */
    override fun reload() {
        val device = this.sirenViewModel.sirenStateLiveData.value
        if (device != null) {
            hideKeyboard()
            val sharedDeviceViewModel = this.deviceViewModel
            val alarm = device.setting.alarm
            val newAlarm = if (alarm != null) {
                // copy keeps volume and type and changes only duration. For example, with a stored
                // duration of 30 and the 90 row tapped, the copy and then the metadata carry
                // duration 90 with the old volume and type.
                alarm.copy(duration = this.sirenViewModel.sirenVolumeLiveData.value!!)
            } else {
                null
            }
            val callback = MultiLambda(this, 6)
            if (newAlarm == null) {
                callback.invoke()
            } else if (device.gen == 2) {
                // Gen 2 devices take the alarm as a setting entry keyed by type 19
                val list = ArrayList<SettingEntry>()
                // Metadata carries the new alarm's volume, type and duration, plus a "mode" entry
                // that putChecked writes with 1.
                val setting = SettingEntry()
                setting.uid = device.uid
                setting.idx = device.idx
                setting.type = 19
                setting.metadata.put("volume", newAlarm.volume)
                setting.metadata.put("type", newAlarm.type)
                setting.metadata.put("duration", newAlarm.duration)
                putChecked(setting.metadata, "setting.metadata", 1, "mode")
                list.add(setting)
                val mac = device.mac
                // Sent by mac address as a one-entry list. SettingResultCallback receives index 6
                // and the MultiLambda.
                sharedDeviceViewModel.deviceManager.setSettings(mac, list, SettingResultCallback(6, callback))
            }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): SirenSettingBinding {
        // attachToRoot is false, so the root comes back detached for the fragment to attach.
        val view: View = inflater.inflate(2131493294, container, false)
        // Same pattern as other bindings: missingId names the first required view that is missing.
        var missingId = 2131296891
        val nestedScrollView: NestedScrollView? = ViewBindings.findChildViewById<NestedScrollView>(view, 2131296891)
        if (nestedScrollView != null) {
            missingId = 2131297018
            val imageView1: ImageView? = ViewBindings.findChildViewById<ImageView>(view, 2131297018)
            if (imageView1 != null) {
                missingId = 2131297240
                val imageView2: ImageView? = ViewBindings.findChildViewById<ImageView>(view, 2131297240)
                if (imageView2 != null) {
                    missingId = 2131297241
                    val imageView3: ImageView? = ViewBindings.findChildViewById<ImageView>(view, 2131297241)
                    if (imageView3 != null) {
                        missingId = 2131297242
                        val imageView4: ImageView? = ViewBindings.findChildViewById<ImageView>(view, 2131297242)
                        if (imageView4 != null) {
                            missingId = 2131297420
                            val linearLayout1: LinearLayout? = ViewBindings.findChildViewById<LinearLayout>(view, 2131297420)
                            if (linearLayout1 != null) {
                                missingId = 2131297421
                                val linearLayout2: LinearLayout? = ViewBindings.findChildViewById<LinearLayout>(view, 2131297421)
                                if (linearLayout2 != null) {
                                    missingId = 2131297422
                                    val linearLayout3: LinearLayout? = ViewBindings.findChildViewById<LinearLayout>(view, 2131297422)
                                    if (linearLayout3 != null) {
                                        missingId = 2131297888
                                        val relativeLayout: RelativeLayout? = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888)
                                        if (relativeLayout != null) {
                                            missingId = 2131298107
                                            val textView: TextView? = ViewBindings.findChildViewById<TextView>(view, 2131298107)
                                            if (textView != null) {
                                                missingId = 2131298184
                                                val view2: View? = ViewBindings.findChildViewById<View>(view, 2131298184)
                                                if (view2 != null)
                                                    // All eleven lookups must succeed, but the binding
                                                    // receives only the root, three of the images and
                                                    // the three linear layouts.
                                                    return SirenSettingBinding(view as ConstraintLayout,
                                                        imageView2,
                                                        imageView3,
                                                        imageView4,
                                                        linearLayout1,
                                                        linearLayout2,
                                                        linearLayout3)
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
        // Reached only when some lookup failed. missingId then names that view.
        val resourceName: String = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Reads key_mac, key_uid and key_idx from the arguments. For an absent key, getString yields
     * null and getInt yields 0. All three values are null when there are no arguments.
     * SirenActionHandler 0 receives the result and copies it into sirenStateLiveData.
     */
    override fun onCreateViewHook() {
        val sharedDeviceViewModel = this.deviceViewModel
        this.getArguments()
        sharedDeviceViewModel.findDevice(this.getArguments()?.getString("key_mac"),
            this.getArguments()?.getInt("key_uid"),
            this.getArguments()?.getInt("key_idx"), SirenActionHandler(this, 0))
    }

    /**
     * Each row uses a 500 ms debounce. Handlers 3, 4 and 5 write 30, 60 and 90 into
     * sirenVolumeLiveData, which setupViews observes to move the check mark.
     */
    override fun setupListeners() {
        val binding: SirenSettingBinding = viewBinding
        binding.duration30Row.setDebouncedClick(
            (500L).toLong(),
            SirenActionHandler(this,
                3))
        binding.duration60Row.setDebouncedClick(
            (500L).toLong(),
            SirenActionHandler(this,
                4))
        binding.duration90Row.setDebouncedClick(
            (500L).toLong(),
            SirenActionHandler(this,
                5))
    }

    /**
     * When a device arrives in sirenStateLiveData, handler 1 writes its alarm duration, or 60 when
     * that is missing. Handler 2 then turns that value into the visible check. Both observers use
     * this fragment as lifecycle owner.
     */
    override fun setupViews() {
        this.sirenViewModel.sirenStateLiveData.observeLiveData(
            this,
            SirenActionHandler(this, 1))
        val sirenVolumeLiveData = this.sirenViewModel.sirenVolumeLiveData
        sirenVolumeLiveData.observeLiveData(
            this,
            SirenActionHandler(this, 2))
    }

    /**
     * Calls BaseFragment's reload and skips this class's override, so the settings are not sent
     * again.
     */
    private fun superBackPressed() {
        super.reload()
    }

    companion object {
        // Lets callbacks run the base back handling after the settings are saved
        @JvmStatic
        fun callSuperBackPressed(fragment: SirenSettingFragment) {
            // Reaches the private superBackPressed from outside the instance.
            fragment.superBackPressed()
        }
    }
}
