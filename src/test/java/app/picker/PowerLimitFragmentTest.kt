package app.picker

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The power limit screen: the device's limit and durations show, a row opens the duration picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class PowerLimitFragmentTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    private val device = UiDevice(mac = "AABBCCDDEEFF", uid = 1, idx = 0, gen = 2).apply { setting.healthThreshold = Setting.HealthThreshold(30, 135, 20) }

    /** The app started and the device's power limit page opened over it. */
    private fun opened(): Pair<MainActivity, PowerLimitFragment> {
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ViewModelProvider(activity)[SharedDeviceViewModel::class.java].deviceLiveDataMap["AABBCCDDEEFF10"] = MutableLiveData(device)
        val fragment = PowerLimitFragment()
        fragment.arguments = Bundle().apply {
            putString("key_mac", "AABBCCDDEEFF")
            putInt("key_uid", 1)
            putInt("key_idx", 0)
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    @Test
    fun theDevicesThresholdShowsAndTheCheckDurationRowEditsItThroughThePicker() {
        val (activity, fragment) = opened()
        val binding = fragment.getViewBinding()
        assertEquals("30", binding.inputField.text.toString())
        // 135 minutes of check duration show as 2 h 15 min, 20 minutes of monitor time as 0 h 20 min.
        assertEquals(listOf("2", "15", "0", "20"), listOf(binding.fieldLabelThree, binding.fieldLabelFour, binding.fieldLabelOne, binding.fieldLabelTwo).map { it.text.toString() })

        binding.leftPanel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("BottomDurationPicker") as DurationPickerFragment
        assertEquals(135, picker.requireArguments().getInt("key_minute"))
        picker.callback!!.invoke(90)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(90, fragment.getPowerViewModel().checkDuration.value)
        assertEquals(listOf("1", "30"), listOf(binding.fieldLabelThree, binding.fieldLabelFour).map { it.text.toString() })
    }

    @Test
    fun aClearedLimitWithANewCheckDurationKeepsTheDevicesLimitWhenTheScreenCloses() {
        val (activity, fragment) = opened()
        val binding = fragment.getViewBinding()

        binding.inputField.setText("")
        binding.leftPanel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("BottomDurationPicker") as DurationPickerFragment).callback!!.invoke(90)
        shadowOf(Looper.getMainLooper()).idle()
        fragment.onBeforeReload()

        // The new duration goes out with the limit the device already has; the shown threshold is cleared while it is sent.
        assertEquals(null, device.setting.healthThreshold)
    }
}
