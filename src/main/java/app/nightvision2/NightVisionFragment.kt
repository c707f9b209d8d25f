/*
 * Shows one device's night-vision setting as three tappable panels and sends the picked level to
 * the device. onCreateViewHook finds the device from the arguments, and NightVisionObserver copies
 * it into the mode LiveData. A new device pushes its switch into level, and a new level shows the
 * matching icon. Panel clicks only change level. reload sends the level through changeNightMode,
 * and NightVisionAction then hides progress and runs the base reload on the UI thread. colorNight
 * picks the title, the labels and which panel means On or Off.
 */
package app.nightvision2

import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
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
import app.binding.OverlayBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.nightVision.NightVisionViewModel

class NightVisionFragment() : BaseFragment<OverlayBinding>() {

    /**
     * Public because NightVisionObserver reads and writes its LiveData: mode holds the device and
     * level holds the selected switch.
     */
    val nightVisionViewModel: NightVisionViewModel by viewModel()

    private val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

    /**
     * Stays true when the fragment has no arguments. When true, the second panel selects On and
     * the third selects Off; when false, the reverse.
     */
    var colorNight = true

    /**
     * Binds the layout by hand and returns a binding only if every child exists, including the
     * views that are checked but never passed to OverlayBinding.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): OverlayBinding {
        val root: View = inflater.inflate(2131493112, container, false)
        // Id of the view being looked up, reported if it is missing
        var id = 2131297018
        // A failed check like this one is still fatal. id is advanced before each lookup, so after
        // a failure the chain falls through with the missing view's id in id.
        if ((ViewBindings.findChildViewById<ImageView>(root, id)) != null) {
            id = 2131297246
            val iconOne = ViewBindings.findChildViewById<ImageView>(root, id)
            if (iconOne != null) {
                id = 2131297300
                val iconTwo = ViewBindings.findChildViewById<ImageView>(root, id)
                if (iconTwo != null) {
                    id = 2131297301
                    val iconThree = ViewBindings.findChildViewById<ImageView>(root, id)
                    if (iconThree != null) {
                        id = 2131297439
                        if ((ViewBindings.findChildViewById<LinearLayout>(root, id)) != null) {
                            id = 2131297554
                            if ((ViewBindings.findChildViewById<LinearLayout>(root, id)) != null) {
                                id = 2131297555
                                if ((ViewBindings.findChildViewById<LinearLayout>(root, id)) != null) {
                                    id = 2131297847
                                    val panelOne = ViewBindings.findChildViewById<RelativeLayout>(root, id)
                                    if (panelOne != null) {
                                        id = 2131297869
                                        val panelTwo = ViewBindings.findChildViewById<RelativeLayout>(root, id)
                                        if (panelTwo != null) {
                                            id = 2131297870
                                            val panelThree = ViewBindings.findChildViewById<RelativeLayout>(root, id)
                                            if (panelThree != null) {
                                                id = 2131297888
                                                if ((ViewBindings.findChildViewById<RelativeLayout>(root, id)) != null) {
                                                    id = 2131298107
                                                    val titleText = ViewBindings.findChildViewById<TextView>(root, id)
                                                    if (titleText != null) {
                                                        id = 2131298184
                                                        val view = ViewBindings.findChildViewById<View>(root, id)
                                                        if (view != null) {
                                                            id = 2131298253
                                                            if ((ViewBindings.findChildViewById<TextView>(root, id)) != null) {
                                                                id = 2131298254
                                                                val labelOne = ViewBindings.findChildViewById<TextView>(root, id)
                                                                if (labelOne != null) {
                                                                    id = 2131298511
                                                                    if ((ViewBindings.findChildViewById<TextView>(root, id)) != null) {
                                                                        id = 2131298512
                                                                        val labelTwo = ViewBindings.findChildViewById<TextView>(root, id)
                                                                        if (labelTwo != null) {
                                                                            id = 2131298516
                                                                            if ((ViewBindings.findChildViewById<TextView>(root, id)) != null) {
                                                                                id = 2131298517
                                                                                val labelThree = ViewBindings.findChildViewById<TextView>(root, id)
                                                                                if (labelThree != null) {
                                                                                    // The root is cast to ConstraintLayout, so a layout
                                                                                    // with another root type fails here with
                                                                                    // ClassCastException.
                                                                                    return OverlayBinding(
                                                                                        root as ConstraintLayout,
                                                                                        iconOne,
                                                                                        iconTwo,
                                                                                        iconThree,
                                                                                        panelOne,
                                                                                        panelTwo,
                                                                                        panelThree,
                                                                                        titleText,
                                                                                        labelOne,
                                                                                        labelTwo,
                                                                                        labelThree
                                                                                    )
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if iconOne is found but iconTwo
        // is not, id still holds iconTwo's id, and the message names that resource.
        val resourceName = root.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Without arguments nothing happens, and colorNight keeps its default. A missing key_mac
     * becomes an empty string, and a missing uid or index becomes 0. NightVisionObserver kind 0
     * receives the lookup result.
     */
    override fun onCreateViewHook() {
        val args = getArguments() ?: return
        sharedDeviceViewModel.findDevice(
            args.getString("key_mac", ""),
            args.getInt("key_uid"),
            args.getInt("key_idx"),
            NightVisionObserver(this, 0)
        )
        // getBoolean defaults to false, so arguments that lack this key switch to the non-colour
        // mapping even though the field starts true.
        colorNight = args.getBoolean("key_is_color_night")
    }

    /**
     * Kind 1 handles a new device by hiding the icons and publishing its switch to level. Kind 2
     * handles a new level by showing the one matching icon.
     */
    override fun setupViews() {
        nightVisionViewModel.modeLiveData.observeLiveData(this, NightVisionObserver(this, 1))
        nightVisionViewModel.levelLiveData.observeLiveData(this, NightVisionObserver(this, 2))
    }

    override fun setupListeners() {
        val binding = viewBinding

        // Debounced by 500 ms. Kinds 3, 4 and 5 set level to Auto, then to On or Off depending on
        // colorNight. Nothing is sent to the device at this point.
        binding.panelOne.setDebouncedClick(500L, NightVisionObserver(this, 3))
        binding.panelTwo.setDebouncedClick(500L, NightVisionObserver(this, 4))
        binding.panelThree.setDebouncedClick(500L, NightVisionObserver(this, 5))
        // Reads colorNight, so onCreateViewHook must have set it before this runs for the title
        // and labels to match the arguments.
        val titleRes = if (colorNight) 2131756823 else 2131756422
        val title = getString(titleRes)
        binding.titleText.text = title
        AppUtils.setViewVisible(binding.labelOne, colorNight)
        AppUtils.setViewVisible(binding.labelThree, colorNight)
        AppUtils.setViewVisible(binding.labelTwo, colorNight)
    }

    /**
     * Needs both a device in mode and a level. If either is null, it returns without showing
     * progress and without calling the base reload. Otherwise the base reload runs later, from
     * NightVisionAction.
     */
    override fun reload() {
        if (nightVisionViewModel.modeLiveData.value == null) {
            return
        } else {
            val level = nightVisionViewModel.levelLiveData.value as Setting.NightVision.Switch? ?: return
            progressController.show()
            // Kind 1 re-posts kind 0 through runOnUiThread, so progress is hidden and the base
            // reload runs on the UI thread, whatever thread changeNightMode calls back on.
            app.util.DeviceCommands.changeNightMode(
                sharedDeviceViewModel,
                nightVisionViewModel.modeLiveData.value as UiDevice?,
                level,
                NightVisionAction(this, 1)
            )
        }
    }

    /**
     * Exposes the base-class reload to NightVisionAction, which cannot call super on this
     * fragment. Calling reload there instead would send the command again.
     */
    internal fun superReload() {
        super.reload()
    }
}
