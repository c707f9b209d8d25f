/*
 * Shows a bottom sheet with On, Off and Cancel options and reports the choice through onSelected.
 * onCreateView inflates the layout and binds the three buttons, onViewCreated attaches
 * SelectionClickHandler listeners to them, and onStart clears the background of the sheet's
 * container. onSelected, or selectionCallback, must be set before the user taps On or Off, because
 * it is lateinit and reading it earlier throws.
 */
package addaction

import com.drarano.unify.R
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import addaction.ToggleSheetBinding as SettingsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.media.AppUtils

class SettingsFragment : BaseDialogFragment() {
    lateinit var viewBinding: SettingsBinding
    lateinit var onSelected: (ToggleState) -> Unit

    /** The name the automation edit screen hands its on/off callback by. */
    var selectionCallback: (ToggleState) -> Unit
        get() = onSelected
        set(value) { onSelected = value }

    /** Every option, chosen or not, closes the sheet. */
    fun closeDialog() = dismiss()

    /**
     * The parent of the sheet's view gets a transparent background once the dialog starts; the
     * cast throws if the view or its parent is missing.
     */
    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each lookup updates missingRes first, so the exception names the first missing button in
        // the order cancel, off, on.
        val rootView = inflater.inflate(R.layout.settings, container, false)
        val cancelRes = R.id.btn_cancel
        // ID of the view reported when it is missing
        var missingRes = cancelRes
        val buttonCancel = ViewBindings.findChildViewById<TextView>(rootView, cancelRes)
        if (buttonCancel != null) {
            val telstarRes = R.id.btn_off
            missingRes = telstarRes
            val buttonOff = ViewBindings.findChildViewById<TextView>(rootView, telstarRes)
            if (buttonOff != null) {
                val skylabRes = R.id.btn_on
                missingRes = skylabRes
                val buttonOn = ViewBindings.findChildViewById<TextView>(rootView, skylabRes)
                if (buttonOn != null) {
                    // The root view must be a LinearLayout, or the cast throws.
                    viewBinding = SettingsBinding(
                        rootView as LinearLayout,
                        buttonCancel, buttonOff, buttonOn, 9
                    )
                    return rootView
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(missingRes)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.apply {
            viewBinding.run {
                SelectionClickHandler(this@SettingsFragment, 0).apply {
                    // Handler indexes 0, 1 and 2 go to On, Off and Cancel, each with the same 500
                    // interval.
                    AppUtils.setDebouncedClick(buttonOn, 500, this)
                }
                SelectionClickHandler(this@SettingsFragment, 1).apply {
                    AppUtils.setDebouncedClick(buttonOff, 500, this)
                }
                SelectionClickHandler(this@SettingsFragment, 2).apply {
                    AppUtils.setDebouncedClick(buttonCancel, 500, this)
                }
            }
        }
    }

}
