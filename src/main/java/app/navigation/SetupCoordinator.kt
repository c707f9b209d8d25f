package app.navigation

import app.viewmodel.OneArgActionRef
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.drarano.unify.R
import app.dispatch.OtherHubPairFragment
import app.dispatch.PresetPairFragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.zigbee.pair.PairZigbeeHubFragment
import app.zigbee.preset.PresetZigbeeFragment
import app.auth2.BundleUtils
import cameramessage.CameraMessageFragment
import com.drarano.unify.model.SetupData

class SetupCoordinator(
    val navigator: ActivityHost
) {
    /** The navigator under the name the setup screens read it by. */
    val activityHost get() = navigator


    /**
     * Null until getSetupData is first called, then kept for the life of this coordinator, so
     * every caller of getSetupData gets the same SetupData.
     */
    @get:JvmName("setupDataValue")
    var setupData: SetupData? = null
    /** setupData under the name the setup screens clear it by when a setup ends. */
    var currentSetupData: SetupData?
        get() = setupData
        set(value) { setupData = value }
    /**
     * Starts true; within this class only openSetupHome sets it false.
     */
    var isActive = true


    fun openDeviceSettings(uid: Int, idx: Int,  solsalixId: String) {

        // Same bundle shape as openDeviceSetup: createBundle supplies the id and uid entries, and
        // key_idx is added to the bundle it returns.
        val bundle: Bundle =BundleUtils.createBundle("key_solsalixId",uid,solsalixId,"key_uid")
        bundle.putInt("key_idx",idx)
        // The profile page is the start of its graph and gets the bundle as its arguments.
        val fragment = NavHostFragment.create(R.xml.device_profile_navigation, bundle)

        FragmentHelper.showFragment(navigator, fragment, true)
    }

    // Lazily creates the setup data on first access
    /** getSetupData, under the name the setup steps' click handlers call it by. */
    fun setupData(): SetupData = getSetupData()
    /** The same setup data, as the device connection page and its observers read it. */
    val value: SetupData get() = getSetupData()

    fun getSetupData(): SetupData {
        if (setupData == null) {
            setupData = SetupData()
        }
        // Safe to assert here because the branch above assigns a value whenever it was null.
        return setupData!!
    }


    /**
     * The four model openers differ only in the target fragment. Each one passes model under
     * "model" and uses the same showFragment flag.
     */
    fun openCameraModel(model: String) {
        val fragment: Fragment = OtherHubPairFragment()
        val bundle = Bundle()
        bundle.putString("model", model)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun openModelInfo(model: String) {
        val fragment: Fragment = PairZigbeeHubFragment()
        val bundle = Bundle()
        bundle.putString("model", model)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun openModelSettings(model: String) {
        val fragment: Fragment = PresetPairFragment()
        val bundle = Bundle()
        bundle.putString("model", model)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun openModelHelp(model: String) {
        val fragment: Fragment = PresetZigbeeFragment()
        val bundle = Bundle()
        bundle.putString("model", model)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun openSetupHome() {
        // Cleared before replaceAllFragments runs, so the flag is already false while the new
        // screen is being set up.
        isActive = false
        val fragment: Fragment = NavHostFragment.create(R.xml.setup_navigation)
        FragmentHelper.replaceAllFragments(navigator, fragment)
    }

    /** Starts the setup flow at its home page. */
    fun start() = openSetupHome()

    fun openDeviceSetup(uid: Int, idx: Int,  solsalixId: String) {

        val fragment= CameraMessageFragment()
        val bundle: Bundle =BundleUtils.createBundle("key_solsalixId",uid,solsalixId,"key_uid")
        bundle.putInt("key_idx",idx)
        fragment.arguments = bundle

        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun selectOtherHub(model: String) {
        OneArgActionRef(1, this, SetupCoordinator::class.java, "selectOtherHub", "selectOtherHub(Ljava/lang/String;)V", 0, 15).invoke(model)
    }

    fun selectZigbeeHub(model: String) {
        OneArgActionRef(1, this, SetupCoordinator::class.java, "selectZigbeeHub", "selectZigbeeHub(Ljava/lang/String;)V", 0, 10).invoke(model)
    }
}
