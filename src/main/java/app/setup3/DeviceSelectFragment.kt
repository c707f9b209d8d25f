/*
 * Builds the view binding for a device setup screen. setupListeners then looks up the matching
 * device in the activity-scoped SharedDeviceViewModel and fills in the image, the description text
 * and the button's click action. The three ids read from the arguments are used twice: once for
 * the device lookup and again for the SubscriptionActionHandler built on each click. setupViews
 * and reload do nothing.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DeviceSelectBinding
import app.media.AppUtils.loadImageResource
import app.media.AppUtils.setDebouncedClick
import app.promotion.SubscriptionActionHandler
import androidx.viewbinding.ViewBindings
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import kotlin.jvm.internal.Ref

/**
 * Setup screen for the device whose solsalix id, uid and idx arrive in the arguments; its button
 * hands those same three values to SubscriptionActionHandler.
 */
class DeviceSelectFragment : BaseSetupFragment<DeviceSelectBinding>() {
    /**
     * Koin scopes this view model to the activity, so the device list is the one shared with other
     * fragments of the same activity.
     */
    private val sharedDeviceViewModel: SharedDeviceViewModel by activityViewModel()
    /**
     * This is set only in setupListeners. It stays null when there are no arguments or no device
     * matches, and the description then shows an empty name.
     */
    private var selectedDevice: UiDevice? = null

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DeviceSelectBinding {
        // Each required child view is checked in order. The first missing one ends the chain, and
        // missingId holds its id for the error. Besides the root, only the button, the image and
        // the description text are kept in the binding; the other views are checked for presence
        // only.
        val view = inflater.inflate(2131493251, container, false)
        // id of the required child view reported when a lookup fails
        var missingId = 2131296440
        val actionButton = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (actionButton != null) {
            missingId = 2131296890
            if ((ViewBindings.findChildViewById<FrameLayout>(view, 2131296890)) != null) {
                missingId = 2131297042
                val imgColorNightMode = ViewBindings.findChildViewById<ImageView>(view, 2131297042)
                if (imgColorNightMode != null) {
                    missingId = 2131297888
                    if ((ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888)) != null) {
                        missingId = 2131298306
                        if ((ViewBindings.findChildViewById<TextView>(view, 2131298306)) != null) {
                            missingId = 2131298331
                            val descriptionText = ViewBindings.findChildViewById<TextView>(view, 2131298331)
                            if (descriptionText != null) {
                                missingId = 2131298674
                                if ((ViewBindings.findChildViewById<TextView>(view, 2131298674)) != null) {
                                    // The cast assumes the inflated root is a ConstraintLayout;
                                    // any other root type throws ClassCastException.
                                    return DeviceSelectBinding(view as ConstraintLayout, actionButton, imgColorNightMode, descriptionText)
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs only when a lookup returned null. getResourceName turns the numeric id into
        // its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
    }

    override fun setupListeners() {
        val binding = viewBinding
        // These defaults are used when there are no arguments: an empty id and two zeros, which
        // then reach the click handler unchanged.
        var solsaLixId = ""
        var uid = 0
        var idx = 0

        arguments?.let {
            // A missing key_solsalixId becomes an empty string, so the comparison below always
            // works on non-null text.
            solsaLixId = it.getString("key_solsalixId") ?: ""
            uid = it.getInt("key_uid", 0)
            idx = it.getInt("key_idx", 0)

            // Only the current value is read. If the list has not loaded yet, the empty fallback
            // leaves selectedDevice null. A device matches only when all three fields equal the
            // arguments, and the first match wins if several do.
            val devList = sharedDeviceViewModel.uiDevices.value ?: emptyList()
            selectedDevice = devList.firstOrNull { udata ->
                udata.solsaLixNo == solsaLixId && udata.uid == uid && udata.idx == idx
            }
        }

        binding.imgColorNightMode.loadImageResource(2131231188)
        binding.descriptionText.text = getString(2131757966, selectedDevice?.name ?: "")
        // Every click builds a new SubscriptionActionHandler with fresh Ref holders, which contain
        // the id, uid and idx read above. The debounce interval is 500 ms.
        binding.actionButton.setDebouncedClick(500L) { SubscriptionActionHandler(this, Ref.ObjectRef<String>().apply { element = solsaLixId }, Ref.IntRef().apply { element = uid }, Ref.IntRef().apply { element = idx })(it) }
    }

    override fun reload() {

    }
}
