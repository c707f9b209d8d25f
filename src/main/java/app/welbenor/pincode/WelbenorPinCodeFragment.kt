/*
 * Lets the user enter a pin that completes the pending settings held in the activity-scoped shared
 * view model. setupListeners wires the close icon, the pin view and the save button. A button tap
 * writes the typed pin into pendingSettings, calls saveSettings and then calls onPinSet, in that
 * order. createViewBinding builds the binding only when every required view is found and throws
 * otherwise.
 */
package app.welbenor.pincode

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.chaos.view.PinView
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.pincode.WelbenorPinCodeViewModel
import app.binding.PinCodeDialogBinding
import app.dashboard.TouchListener
import app.ralvalix.TextChangeHandler
import app.dialog.DispatchLambda
import app.media.AppUtils.disableView as disable
import app.media.AppUtils.setActive
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelbenorPinCodeFragment : BaseFragment<PinCodeDialogBinding>() {

	/**
	 * Activity-scoped, so the pending settings filled in here are the same object other screens of
	 * the activity see.
	 */
	private val sharedViewModel: SharedWelbenorViewModel by activityViewModel()
	private val pinCodeViewModel: WelbenorPinCodeViewModel by viewModel()

	override fun onCreateViewHook() {}

	override fun setupViews() {}

	override fun setupListeners() {
		viewBinding.apply {
			// The close click is passed on together with this fragment instead of being handled
			// here.
			imageView.setDebouncedClick(500L) { DispatchLambda(this@WelbenorPinCodeFragment, 9)(it) }

			pvPincode.also { pv ->
				pv.addTextChangedListener(TextChangeHandler(this, 6, this@WelbenorPinCodeFragment))

				pv.setOnTouchListener(TouchListener(this, 2))

				// Tapping the pin view clears it, focuses it and opens the keyboard for a fresh
				// entry.
				pv.setDebouncedClick(500L) {
					pv.setText("")
					pv.setActive(true)
					pv.requestFocus()
					showKeyboard(pv)
				}
			}

			button.also { button ->
				button.disable()

				button.setDebouncedClick(500L) {
					// The pin completes the location's settings, which are saved before onPinSet
					// moves on.
					sharedViewModel.pendingSettings.pin = pvPincode.text.toString()
					// Runs only after the pin is written, so the save includes it.
					sharedViewModel.saveSettings()
					pinCodeViewModel.onPinSet()
				}
			}
		}

	}

	// Binds the layout's views; reports the first required view that is missing
	override fun createViewBinding(
		inflater: LayoutInflater,
		container: ViewGroup?
	): PinCodeDialogBinding {
		// Follows the same pattern as the dialog's binding: the two RelativeLayouts and two
		// TextViews are only checked for presence and not kept.
		val view = inflater.inflate(2131493127, container, false)
		var missingId = 2131296440
		val button = ViewBindings.findChildViewById<Button>(view, 2131296440)
		if (button != null) {
			missingId = 2131297070
			val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131297070)
			if (imageView != null) {
				missingId = 2131297820
				val pinView = ViewBindings.findChildViewById<PinView>(view, 2131297820)
				if (pinView != null) {
					missingId = 2131297859
					if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297859) != null) {
						missingId = 2131297888
						if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
							missingId = 2131298331
							if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
								missingId = 2131298674
								if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
									return PinCodeDialogBinding(view as ConstraintLayout, button, imageView, pinView)
								}
							}
						}
					}
				}
			}
		}
		// Reports the first missing view by resource name.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}
}
