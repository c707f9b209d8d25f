package ui.setup.recovery

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import app.auth2.BundleUtils
import app.cysatra.RalvaLixFragment
import app.firmware.upgrade.FirmwareFragment
import app.navigator.FragmentHelper
import app.timezone.TimezoneFragment
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/** What the recovery page asks its activity to do: open a navigation event. */
sealed class NavigationAction {
    class NavigateToEvent(val event: NavigationEvent) : NavigationAction()
}

sealed class NavigationEvent {
    /** A device page that ships as a feature module; the tree builds every module in, so each counts as installed. */
    class NavigateToDynamicFeature(
        val featureModule: String,
        val featureRoute: String,
        val uid: Int,
        val idx: Int,
        val mac: String,
        val bundleArgs: Bundle? = null,
    ) : NavigationEvent()
}

/** Feature module names the recovery page opens besides its literal ones. */
object FeatureModules {
    const val RECOVERY_DEVICE = "recovery_device"
}

/** The device pages of this tree that stand for the feature modules (as DeviceNavigator opens them). */
private val modulePages: Map<String, () -> Fragment> = mapOf(
    "timezone" to { TimezoneFragment() },
    "notification" to { RalvaLixFragment() },
    "fw_workaround" to { FirmwareFragment() },
)

/** Opens the module's page with the device keys every device page reads, plus the event's arguments. */
fun MainActivity.dispatch(action: NavigationAction) {
    val event = (action as NavigationAction.NavigateToEvent).event as NavigationEvent.NavigateToDynamicFeature
    val page = modulePages[event.featureModule]
    if (page == null) {
        Log.w("NavigationAction", "no page for feature module " + event.featureModule)
        return
    }
    val fragment = page()
    fragment.arguments = BundleUtils.createBundle("key_mac", event.uid, event.mac, "key_uid").apply {
        putInt("key_idx", event.idx)
        event.bundleArgs?.let { putAll(it) }
    }
    FragmentHelper.showFragment(activityHost, fragment, true)
}

/** The device's features as the module arguments carry them. */
val UiDevice.featureList: ArrayList<Feature> get() = ArrayList(feature)

/** A device handed to a module page goes by its MAC, the key every device page looks it up by. */
fun Bundle.putParcelable(key: String, device: UiDevice?) = putString(key, device?.mac)
