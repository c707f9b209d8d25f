/*
 * Shows the spotlight setting of one device and sends edits back to it. The device is looked up
 * from the fragment arguments through the shared view model. The screen view model's enabledState
 * holds that device and is read by the listener setup and by reload. selectPercent writes the
 * chosen level into spotlightStatus. reload later copies that level into the setting it sends, so
 * the seek bar and labels must have set it first. For generation 2 devices the setting goes out as
 * a single SettingEntry through the shared device repository.
 */
package app.spotlight

import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.automation2.VoidCallback
import app.binding.SpotlightBinding
import app.device2.SettingEntry
import app.media.AppUtils
import app.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.spotlight.SpotlightViewModel

class SpotlightFragment: BaseFragment<SpotlightBinding>() {

    private val spotlightViewModelLazy = viewModel<SpotlightViewModel>()
    private val sharedViewModelLazy = sharedViewModel<SharedDeviceViewModel>()
    /**
     * Level stored relative to minLevel: a level of 75 gives an offset of 50.
     */
    var levelOffset = 0
    val minLevel = 25
    val maxLevel = 100
    val levelStep = 25

    override fun setupViews() {
        (getViewModel().enabledState).observeLiveData(this, SpotlightCallback(this, 1))
        (getViewModel().spotlightSetting).observeLiveData(this, SpotlightCallback(this, 2))
    }

    override fun setupListeners() {
        viewBinding.apply {
            btnFirst.setDebouncedClick(500L, SpotlightCallback(this@SpotlightFragment, 3))
            btnSecond.setDebouncedClick(500L, SpotlightCallback(this@SpotlightFragment, 4))
            btnThird.setDebouncedClick(500L, SpotlightCallback(this@SpotlightFragment, 5))
            val device = getViewModel().enabledState.value
            // With no level the level row is hidden and the method returns early, so the seek bar
            // gets neither a range nor a listener.
            if (device?.setting?.spotlight?.level == null) {
                llLevelValue.visibility = View.INVISIBLE
                return
            }
            llLevelValue.toggleVisibility(true)
            // A device level of 75 gives an offset of 50, and the label for 75 is then selected.
            levelOffset = (getViewModel().enabledState.value?.setting?.spotlight?.level ?: minLevel) - minLevel
            selectPercent(levelOffset + minLevel)
            // (100 - 25) / 25 = 3, so progress 0..3 stands for levels 25, 50, 75 and 100.
            seekBar.max = (maxLevel - minLevel) / levelStep
            seekBar.setOnSeekBarChangeListener(SeekBarListener(0, SpotlightCallback(this@SpotlightFragment, 6)))
            // Progress is set after the listener is attached, so the listener also sees this
            // initial value; an offset of 50 gives progress 2.
            seekBar.progress = levelOffset / levelStep
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SpotlightBinding.inflate(inflater, container, false)

    override fun onCreateViewHook() {
        // The device is identified by the mac, uid and idx arguments; with no arguments bundle all
        // three are passed as null.
        sharedViewModelLazy.value.findDevice(arguments?.getString("key_mac"), arguments?.getInt("key_uid"), arguments?.getInt("key_idx"), SpotlightCallback(this, 0))
    }

    override fun reload() {
        val device = getViewModel().enabledState.value
        // Without a loaded device nothing is sent and no progress is shown.
        if (device == null) return
        progressController.show()
        val currentMode = getViewModel().enabledState.value?.setting?.spotlight?.level
        // Devices with a non-zero level send switch, level and duration
        if (currentMode != null && getViewModel().enabledState.value?.setting?.spotlight?.level != 0) {
            val sharedViewModel = sharedViewModelLazy.value
            // spotlightStatus and spotlightSetting must both hold values here, or the !! operators
            // throw a NullPointerException.
            val spotlightSetting = device.setting.spotlight?.copy(
                switch = getViewModel().enabledState.value!!.setting.spotlight!!.switch,
                level = getViewModel().spotlightStatus.value!!,
                duration = getViewModel().spotlightSetting.value!!
            )
            val onError = SpotlightAction(this, 3)
            if (spotlightSetting == null) {
                onError.invoke()
                return
            }
            // Only generation 2 devices get a request; for any other generation the method returns
            // without sending.
            if (device.gen == 2) {
                val entries = mutableListOf<SettingEntry>()
                val setting = SettingEntry()
                setting.uid = device.uid
                setting.idx = device.idx
                setting.type = 56
                setting.metadata["value"] = spotlightSetting.switch.value
                setting.metadata["level"] = spotlightSetting.level
                setting.metadata["duration"] = spotlightSetting.duration
                setting.metadata["mode"] = 1
                entries.add(setting)
                sharedViewModel.deviceRepository.setSettings(device.mac, entries, VoidCallback(2, onError))
            }
            return
        }
        // Reached when the device has no level or its level is 0; this entry sends the spotlight
        // type in place of a level.
        val sharedViewModel = sharedViewModelLazy.value
        val spotlightSetting = device.setting.spotlight?.copy(duration = getViewModel().spotlightSetting.value!!)
        val onError = SpotlightAction(this, 1)
        if (spotlightSetting == null) {
            onError.invoke()
        } else if (device.gen == 2) {
            val entries = mutableListOf<SettingEntry>()
            val setting = SettingEntry()
            setting.uid = device.uid
            setting.idx = device.idx
            setting.type = 56
            setting.metadata["value"] = spotlightSetting.switch.value
            setting.metadata["type"] = spotlightSetting.type.value
            setting.metadata["duration"] = spotlightSetting.duration
            setting.metadata["mode"] = 1
            entries.add(setting)
            sharedViewModel.deviceRepository.setSettings(device.mac, entries, VoidCallback(1, onError))
        }
    }

    /**
     * Only the label equal to percent is shown, so a value other than 25, 50, 75 or 100 hides all
     * four. The value is stored for reload to send as the level.
     */
    fun selectPercent(percent: Int) {
        viewBinding.apply {
            tv25Percent.toggleVisibility(percent == 25)
            tv50Percent.toggleVisibility(percent == 50)
            tv75Percent.toggleVisibility(percent == 75)
            tv100Percent.toggleVisibility(percent == 100)
            getViewModel().spotlightStatus.value = percent
        }
    }

    fun getViewModel() = spotlightViewModelLazy.value

    /**
     * Gives the companion access to the base class reload, which the override replaces.
     */
    private fun superReload() = super.reload()

    companion object {
        /** Runs the base reload once the spotlight setting has been sent. */
        @JvmStatic
        fun refreshState(fragment: SpotlightFragment) = fragment.superReload()
    }

    /**
     * INVISIBLE keeps the view's layout space, so hiding a label does not shift its neighbours.
     */
    fun View.toggleVisibility(visible: Boolean) {
        if (visible) AppUtils.showView(this)
        else visibility = View.INVISIBLE
    }
}
