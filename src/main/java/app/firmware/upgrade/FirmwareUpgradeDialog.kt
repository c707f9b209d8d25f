/*
 * Shows a full-height bottom sheet about automatic firmware updates and tells its owner when the
 * sheet closes. onCreateView inflates the sheet, checks that every required child view exists and
 * builds viewBinding. onViewCreated then uses that binding to load the graphic, set the help text
 * and wire the close button, and it starts following the shared device list. When the sheet is
 * dismissed, onClose runs only for the statuses Updating, Downloading and None, so it must be set,
 * directly or through callback, before the sheet can close with one of those.
 */
package app.firmware.upgrade

import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.ItemRowBinding
import app.util.ActionKindArrays
import com.bumptech.glide.Glide
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class FirmwareUpgradeDialog : BottomSheetDialogFragment() {
    var device: UiDevice? = null
    var upgrading: Boolean = false
    /**
     * Starts as Updating, which is one of the statuses for which dismissing calls onClose.
     */
    var status: String = "Updating"

    lateinit var viewBinding: ItemRowBinding
    lateinit var onClose: () -> Unit
    /** onClose, under the name the device settings screen sets it by. */
    var callback: () -> Unit
        get() = onClose
        set(value) { onClose = value }

    private val viewModel: Lazy<SharedDeviceViewModel> = viewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        with((dialog as BottomSheetDialog)) {
            // Opens the sheet fully expanded instead of at its collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * Sets the background of the parent container to color 0, which is fully transparent.
     */
    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflated = inflater.inflate(R.layout.fw_upgrade_dialog_sheet, container, false)

        // Id of the first required child view that is missing
        var missingId = 2131296401
        // Each id is stored in missingId before its lookup, and the chain stops at the first null.
        // The binding is built only when all nine views are found.
        val button = ViewBindings.findChildViewById<Button>(inflated, 2131296401)
        if (button != null) {
            missingId = 2131296535
            // This card, and the text view checked further down, must exist but are not kept in
            // the binding.
            if (ViewBindings.findChildViewById<CardView>(inflated, 2131296535) != null) {
                missingId = 2131296593
                val layout = ViewBindings.findChildViewById<ConstraintLayout>(inflated, 2131296593)
                if (layout != null) {
                    missingId = 2131296654
                    val linearLayout = ViewBindings.findChildViewById<LinearLayout>(inflated, 2131296654)
                    if (linearLayout != null) {
                        missingId = 2131297081
                        val imageView = ViewBindings.findChildViewById<ImageView>(inflated, 2131297081)
                        if (imageView != null) {
                            missingId = 2131297464
                            val secondLinearLayout =
                                ViewBindings.findChildViewById<LinearLayout>(inflated, 2131297464)
                            if (secondLinearLayout != null) {
                                missingId = 2131298128
                                if (ViewBindings.findChildViewById<TextView>(inflated, 2131298128) != null) {
                                    missingId = 2131298129
                                    val textView = ViewBindings.findChildViewById<TextView>(inflated, 2131298129)
                                    if (textView != null) {
                                        missingId = 2131298763
                                        val secondTextView =
                                            ViewBindings.findChildViewById<TextView>(inflated, 2131298763)
                                        if (secondTextView != null) {
                                            // The inflated root must itself be a CardView, or this
                                            // cast throws.
                                            viewBinding = ItemRowBinding(
                                                inflated as CardView,
                                                button,
                                                layout,
                                                linearLayout,
                                                imageView,
                                                secondLinearLayout,
                                                textView,
                                                secondTextView
                                            )

                                            // The layout, the sheet's peek height and the
                                            // scrolling body all get the screen height in pixels.
                                            // On a display 2400 pixels tall, each becomes 2400, so
                                            // the sheet fills the screen.
                                            layout.layoutParams?.height = resources.displayMetrics.heightPixels
                                            (dialog as? BottomSheetDialog)?.behavior?.apply {
                                                peekHeight = resources.displayMetrics.heightPixels
                                            }

                                            viewBinding.scrollView.layoutParams?.height =
                                                resources.displayMetrics.heightPixels

                                            return viewBinding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the recorded id into its
        // package:type/name form for the message.
        val resourceName = inflated.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewBinding is already set here, because onCreateView returns only after assigning it.
        viewModel.value.upgradeStatus.observeLiveData(
            this,
            FirmwareStatusObserver(this)
        )

        Glide.with(this).load(R.drawable.fw_upgrade_device_graphic_96dp)
            .into(viewBinding.imageView)
        viewBinding.textView.text = ActionKindArrays.concat(
            getString(R.string.fw_upgrade_helper_updates_your_devices_automatically_so_your_alerts_clips_and_notifications_are_received_smoothly),
            getString(R.string.fw_upgrade_more_information_is_available_when_updates_are_released_status_shows_when_a_device_is_being_updated)
        )
        // The close button only dismisses the sheet; onDismiss below decides whether onClose runs.
        viewBinding.button.setDebouncedClick(500L) { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Any other status closes the sheet without calling onClose. With the default Updating,
        // onClose runs.
        when (status) {
            "Updating", "Downloading", "None" -> {
                this.onClose()
            }
        }
    }
}

/** The sheet's scrolling body, which is stretched to the screen height with the content. */
private val ItemRowBinding.scrollView get() = linearLayout

/** The device list, whose entries carry the firmware update state the sheet follows. */
private val SharedDeviceViewModel.upgradeStatus get() = uiDevices
