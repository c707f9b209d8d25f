package app.siren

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
import app.dispatch.ViewModelCreatorSupplier
import app.dispatch.ViewModelStoreSupplier
import app.settings.SettingResultCallback
import app.ui.base.BaseFragment
import app.ui.util.UiUtils
import app.util.DeviceCommands
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.siren.SirenViewModel

class SirenSettingFragment : BaseFragment<SirenSettingBinding>() {
    val sirenViewModel: SirenViewModel by DeviceCommands.createLazyByMode(3, ViewModelCreatorSupplier(
        this,
        ViewModelStoreSupplier(6, this),
        6
    ))
    private val deviceViewModel: SharedDeviceViewModel by DeviceCommands.createLazyByMode(3, ViewModelCreatorSupplier(
        this,
        ViewModelStoreSupplier(5, this),
        5
    ))

    /**
     * Back press does nothing until the device state has loaded. This override never calls the
     * base handling directly.
     */
    override fun onBackPressed() {
        val device = this.sirenViewModel.sirenStateLiveData.value
        if (device != null) {
            UiUtils.hideKeyboard(Y0())
            val sharedDeviceViewModel = this.deviceViewModel
            val alarm = device.setting.alarm
            val newAlarm = if (alarm != null) {
                // Throws if no duration has been set. Only the duration changes; volume and type
                // come from the stored alarm.
                alarm.copy(duration = this.sirenViewModel.sirenVolumeLiveData.value!!)
            } else {
                null
            }
            val callback = MultiLambda(this, 6)
            // A device without an alarm has nothing to save, so the callback runs at once.
            if (newAlarm == null) {
                callback.invoke()
            } else if (device.gen == 2) {
                // Gen 2 devices take the alarm as a setting entry keyed by type 19
                val list = ArrayList<SettingEntry>()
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
                // The callback goes to the update request instead of being run here.
                sharedDeviceViewModel.repository.updateSettings(mac, list, SettingResultCallback(6, callback))
            }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): SirenSettingBinding {
        val view: View = inflater.inflate(2131493294, container, false)
        // Same pattern as other bindings: i names the first required view that is missing.
        var i = 2131296891
        val nestedScrollView: NestedScrollView? = ViewBindings.findChildViewById(view, 2131296891) as NestedScrollView?
        if (nestedScrollView != null) {
            i = 2131297018
            val imageView1: ImageView? = ViewBindings.findChildViewById(view, 2131297018) as ImageView?
            if (imageView1 != null) {
                i = 2131297240
                val imageView2: ImageView? = ViewBindings.findChildViewById(view, 2131297240) as ImageView?
                if (imageView2 != null) {
                    i = 2131297241
                    val imageView3: ImageView? = ViewBindings.findChildViewById(view, 2131297241) as ImageView?
                    if (imageView3 != null) {
                        i = 2131297242
                        val imageView4: ImageView? = ViewBindings.findChildViewById(view, 2131297242) as ImageView?
                        if (imageView4 != null) {
                            i = 2131297420
                            val linearLayout1: LinearLayout? = ViewBindings.findChildViewById(view, 2131297420) as LinearLayout?
                            if (linearLayout1 != null) {
                                i = 2131297421
                                val linearLayout2: LinearLayout? = ViewBindings.findChildViewById(view, 2131297421) as LinearLayout?
                                if (linearLayout2 != null) {
                                    i = 2131297422
                                    val linearLayout3: LinearLayout? = ViewBindings.findChildViewById(view, 2131297422) as LinearLayout?
                                    if (linearLayout3 != null) {
                                        i = 2131297888
                                        val relativeLayout: RelativeLayout? = ViewBindings.findChildViewById(view, 2131297888) as RelativeLayout?
                                        if (relativeLayout != null) {
                                            i = 2131298107
                                            val textView: TextView? = ViewBindings.findChildViewById(view, 2131298107) as TextView?
                                            if (textView != null) {
                                                i = 2131298184
                                                val view2: View? = ViewBindings.findChildViewById(view, 2131298184)
                                                if (view2 != null)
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
        val str: String = view.getResources().getResourceName(i)
        throw NullPointerException("Missing required view with ID: " + str)
    }

    /**
     * A missing key_uid or key_idx reads as 0. If there are no arguments at all, all three values
     * are null. Handler 0 copies the result into sirenStateLiveData.
     */
    override fun onCreateViewHook() {
        val sharedDeviceViewModel = this.deviceViewModel
        this.getArguments()
        sharedDeviceViewModel.requestDevice(this.getArguments()?.getString("key_mac"),
            this.getArguments()?.getInt("key_uid"),
            this.getArguments()?.getInt("key_idx"), SirenActionHandler(this, 0))
    }

    /**
     * Rows are debounced to 500 ms, and handler indexes 3, 4 and 5 set 30, 60 and 90.
     */
    override fun setupListeners() {
        val binding: SirenSettingBinding = getViewBinding()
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
     * Every sirenStateLiveData update writes the device's duration (or 60) into
     * sirenVolumeLiveData. That replaces a choice that has not been saved and refreshes the check
     * marks.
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
     * A super call is only allowed inside the class, so the companion reaches the base handling
     * through this wrapper.
     */
    private fun superBackPressed() {
        super.onBackPressed()
    }

    companion object {
        // Lets callbacks run the base back handling after the settings are saved
        @JvmStatic
        fun callSuperBackPressed(fragment: SirenSettingFragment) {
            fragment.superBackPressed()
        }
    }
}
