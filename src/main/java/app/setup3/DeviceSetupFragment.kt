/*
 * Hosts a device setup step with a confirm button and a cancel button. When the view is created,
 * it asks the shared device view model to load device info for the device named by the
 * key_solsalixId, key_uid and key_idx arguments. setupListeners then hands the same three values
 * to two SetupClickAction2 instances, mode 0 for confirm and mode 1 for cancel. The cancel path
 * reads setupDeviceInfo, so that field must be assigned before that button is pressed.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.DialogButtonsBinding
import app.media.AppUtils
import app.util.Lazies
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import prironia.DispatchLambda
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class DeviceSetupFragment : BaseSetupFragment<DialogButtonsBinding>() {
    lateinit var setupDeviceInfo: UiDevice

    /**
     * The view model is held in a Lazy, so it is built on the first read of value;
     * getDeviceViewModel returns that one instance on every call.
     */
    @JvmField
    val deviceViewModelLazy: Lazy<SharedDeviceViewModel> =
        Lazies.create(3, ViewModelLazyFactory(this, ViewModelStoreFactory(2, this), 2))

    fun getDeviceViewModel(): SharedDeviceViewModel {
        return deviceViewModelLazy.value
    }

    override fun reload() {
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DialogButtonsBinding {
        val rootView = inflater.inflate(2131493249, container, false)
        // Holds the ID being checked, so when a lookup fails the exception below names the first
        // missing view.
        var id = 2131296417
        val confirmButton = ViewBindings.findChildViewById<Button>(rootView, 2131296417)
        if (confirmButton != null) {
            id = 2131296445
            val cancelButton = ViewBindings.findChildViewById<Button>(rootView, 2131296445)
            if (cancelButton != null) {
                id = 2131296890
                if (ViewBindings.findChildViewById<LinearLayout>(rootView, 2131296890) != null) {
                    id = 2131297108
                    if (ViewBindings.findChildViewById<ImageView>(rootView, 2131297108) != null) {
                        id = 2131297888
                        if (ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131297888) != null) {
                            id = 2131298331
                            if (ViewBindings.findChildViewById<TextView>(rootView, 2131298331) != null) {
                                id = 2131298674
                                if (ViewBindings.findChildViewById<TextView>(rootView, 2131298674) != null) {
                                    // Every listed view must exist, but only the root (cast to
                                    // ConstraintLayout) and the two buttons are kept in the
                                    // binding.
                                    return DialogButtonsBinding(rootView as ConstraintLayout, confirmButton, cancelButton)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
        val model = getDeviceViewModel()
        // With no arguments bundle these values are null, and null is passed on; a missing uid or
        // idx key in a present bundle reads as 0.
        val solsalixId = arguments?.getString("key_solsalixId")
        val uid = arguments?.getInt("key_uid")
        model.loadDeviceInfo(solsalixId, uid, arguments?.getInt("key_idx"), DispatchLambda(this, 27))
    }

    override fun setupViews() {
    }

    override fun setupListeners() {
        val binding = viewBinding
        val solsalixId = arguments?.getString("key_solsalixId") ?: ""
        // Unlike onCreateViewHook, missing arguments fall back to an empty ID and 0 here, so the
        // click actions never receive null.
        val uid = arguments?.getInt("key_uid", 0) ?: 0
        val idx = arguments?.getInt("key_idx", 0) ?: 0
        val confirmAction = SetupClickAction2(this, solsalixId, uid, idx, 0)
        // Both buttons get the same 500L debounce argument and differ only in the action mode.
        AppUtils.setDebouncedClick(binding.confirmButton, 500L, confirmAction)
        val cancelAction = SetupClickAction2(this, solsalixId, uid, idx, 1)
        AppUtils.setDebouncedClick(binding.cancelButton, 500L, cancelAction)
    }
}
