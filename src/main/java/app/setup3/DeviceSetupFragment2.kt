/*
 * Device placement screen in the setup flow. It loads a shared device from its fragment arguments,
 * then shows a model-specific placement image, an instruction text that depends on the API site,
 * and an action link whose click mode depends on the PTZ feature and on the model info.
 * onCreateViewHook starts the load through the view model. setupListeners reads setupDeviceInfo,
 * which is lateinit, so it must be assigned before setupListeners runs or the access throws
 * UninitializedPropertyAccessException. Both methods read the keys key_solsalixId, key_uid and
 * key_idx.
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
import app.binding.DeviceSetupBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.text.StringUtils
import app.util.Lazies
import androidx.viewbinding.ViewBindings
import com.drarano.uaprepository.readApiSite
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import prironia.DispatchLambda
import java.util.Locale

class DeviceSetupFragment2 : BaseSetupFragment<DeviceSetupBinding>() {
    /**
     * Has no default; it must be assigned before setupListeners reads its feature set.
     */
    lateinit var setupDeviceInfo: UiDevice

    /**
     * Resolved lazily with Lazies mode 3 and supplier index 13 on the first read of viewModel.
     */
    private val viewModelLazy: Lazy<*> =
        Lazies.createLazyByMode<Any?>(3, ViewModelSupplier(this, ViewModelStoreSupplier(13, this), 13))

    private val viewModel: SharedDeviceViewModel
        get() = viewModelLazy.value as SharedDeviceViewModel

    /**
     * Reload does nothing on this screen.
     */
    override fun reload() {}

    /**
     * Same required-view scan as the other bindings. Four found views plus the root go into the
     * binding, and three are checked only for presence.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DeviceSetupBinding {
        val root = inflater.inflate(2131493235, container, false)
        var missingId = 2131296440
        val button = ViewBindings.findChildViewById<Button>(root, 2131296440)
        if (button != null) {
            missingId = 2131296890
            if (ViewBindings.findChildViewById<FrameLayout>(root, 2131296890) != null) {
                missingId = 2131297142
                val imgPlace = ViewBindings.findChildViewById<ImageView>(root, 2131297142)
                if (imgPlace != null) {
                    missingId = 2131297888
                    if (ViewBindings.findChildViewById<RelativeLayout>(root, 2131297888) != null) {
                        missingId = 2131298331
                        val actionText = ViewBindings.findChildViewById<TextView>(root, 2131298331)
                        if (actionText != null) {
                            missingId = 2131298426
                            val infoText = ViewBindings.findChildViewById<TextView>(root, 2131298426)
                            if (infoText != null) {
                                missingId = 2131298674
                                if (ViewBindings.findChildViewById<TextView>(root, 2131298674) != null) {
                                    return DeviceSetupBinding(root as ConstraintLayout, button, imgPlace, actionText, infoText)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; it reports the resource name of that view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
        // If arguments is null, all three values are null; if only a key is absent, getInt yields
        // 0. These values are passed to loadSharedDevice as they are, whereas setupListeners falls
        // back to an empty string and 0.
        val args = arguments
        val solsalixId = args?.getString("key_solsalixId")
        val uid = args?.getInt("key_uid")
        val idx = args?.getInt("key_idx")
        viewModel.loadSharedDevice(solsalixId, uid, idx, DispatchLambda(this, 28))
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        // Missing arguments fall back to an empty id and 0 for uid and idx, so the click handlers
        // always receive non-null values.
        val solsalixId = arguments?.getString("key_solsalixId") ?: ""
        val uid = arguments?.getInt("key_uid", 0) ?: 0
        val idx = arguments?.getInt("key_idx", 0) ?: 0

        val selectDevice = setupModel.setupCoordinator.getSetupData()
        // The site is lowercased with Locale.ROOT so the match does not depend on the device
        // locale. This check passes false as its flag, while the model checks pass true.
        val siteInfo = setupModel.repository.readApiSite().lowercase(Locale.ROOT)
        val configStr = if (StringUtils.matchesText(siteInfo, "mp-us", false)) {
            getString(2131756415)
        } else {
            getString(2131756416)
        }

        // Only the first model listed in the image chain also makes the extra button visible; for
        // any other model the button keeps the visibility set by the layout.
        if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8302LH", true)) {
            AppUtils.showView(binding.button)
        }

        val actionText = binding.actionText
        // Handler mode is 1 for a PTZ device whose findModelInfo text is non-empty, 0 for a PTZ
        // device with empty text, and 2 without PTZ; modes 0 and 2 share the same label. For
        // example, a PTZ device with empty model info gets mode 0.
        if (setupDeviceInfo.feature.contains(Feature.PTZ)) {
            if (viewModel.findModelInfo(selectDevice.mSelectModel).length == 0) {
                actionText.setText(getString(2131756220))
                AppUtils.setDebouncedClick(actionText, 500L, SetupClickHandler(this, solsalixId, uid, idx, 0))
            } else {
                actionText.setText(getString(2131758375))
                AppUtils.setDebouncedClick(actionText, 500L, SetupClickHandler(this, solsalixId, uid, idx, 1))
            }
        } else {
            actionText.setText(getString(2131756220))
            AppUtils.setDebouncedClick(actionText, 500L, SetupClickHandler(this, solsalixId, uid, idx, 2))
        }

        // The site-dependent string fills the format argument of the instruction text.
        val instructions = getString(2131756711, configStr)
        binding.infoText.setText(instructions)

        // Models are checked in order. Each of the first six matches has its own image. A model
        // matching none of the listed strings gets the image from the negated three-way check, and
        // only the last three strings reach the final image. For example, an unlisted model gets
        // the shared default, not the last image.
        val imgPlace = binding.imgPlace
        // Pick the placement picture for the selected camera model
        AppUtils.loadImageResource(
            imgPlace,
            if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8302LH", true)) 2131232205
            else if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8600LH", true)) 2131232212
            else if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8620LH", true)) 2131232214
            else if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8627LH", true)) 2131232215
            else if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8635LH", true)) 2131232217
            else if (StringUtils.matchesText(selectDevice.mSelectModel, "DCS-8530", true)) 2131232210
            else if (!StringUtils.matchesText(selectDevice.mSelectModel, "DCS-2800LH", true)
                && !StringUtils.matchesText(selectDevice.mSelectModel, "DCS-2802KT", true)
                && !StringUtils.matchesText(selectDevice.mSelectModel, "DCS-H100", true)) 2131232216
            else 2131232186
        )
    }
}
