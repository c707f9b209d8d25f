/*
 * Shows a bottom sheet where the stored pin can be viewed and replaced. initData fills the pin
 * view from the activity-scoped shared settings and, once a pin exists, labels the button for
 * editing and enables it. From then on the pinVisible flag in the pin view model drives the mode,
 * switching the button label between save and edit. A button tap while the flag is false only sets
 * it to true. A tap while it is true dismisses the sheet, resets the flag and sends the typed pin
 * with the current locations to the server.
 */
package app.welbenor.pincode

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.chaos.view.PinView
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.unify.model.UiWelbenorSettings
import io.reactivex.rxjava3.core.Flowable
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.pincode.WelbenorEditPinCodeViewModel
import app.automation2.WelbenorResponseHandler
import app.automation2.WelbenorRxMapper
import app.binding.PinCodeFragmentBinding
import app.dashboard.TouchListener
import app.ralvalix.TextChangeHandler
import app.media.AppUtils.disableView as disable
import app.media.AppUtils.enableView as enable
import app.media.AppUtils.notifyLiveDataObservers as notifyObservers
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setActive
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseBindingFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class WelbenorPinCodeDialog : BaseBindingFragment<PinCodeFragmentBinding>() {

	/**
	 * Scoped to the activity, so the settings it holds are shared with other screens of that
	 * activity and outlive this sheet.
	 */
	private val sharedViewModel: SharedWelbenorViewModel by activityViewModel()
	val pinViewModel: WelbenorEditPinCodeViewModel by viewModel()
	/**
	 * Fixed at true, so each check on it below takes its first branch.
	 */
	private val pinEnabled: Boolean = true

	override fun onPreCreateView() {}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Throws ClassCastException if the base dialog is not a BottomSheetDialog; the behaviour calls
		// below need that type.
		val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
		val behavior = dialog.behavior
		// The sheet opens fully expanded rather than at its peek height.
		behavior.state = BottomSheetBehavior.STATE_EXPANDED
		val screenHeight = resources.displayMetrics.heightPixels
		// Multiplying before dividing keeps the integer result useful: a 2400 px screen gives 2400
		// * 3 / 4 = 1800 px, whereas 3 / 4 alone would be 0.
		behavior.peekHeight = screenHeight * 3 / 4
		return dialog
	}

	override fun initViews() {
		// Matches the content height to the sheet's peek height; skipped when the view has no
		// layout params.
		val layoutParams = viewBinding.layout.layoutParams
		layoutParams?.let {
			it.height = resources.displayMetrics.heightPixels * 3 / 4
		}

		// Closing resets the mode flag and re-notifies observers of the shared settings, so
		// initData's observer runs again with the stored values.
		viewBinding.imageView.setDebouncedClick(500L) {
			dismiss()
			pinViewModel.pinVisible.value = false
			sharedViewModel.welbenorSettings.notifyObservers()
		}

		viewBinding.pvPincode.also { pv ->
			pv.addTextChangedListener(TextChangeHandler(viewBinding, 5, this))

			pv.setOnTouchListener(TouchListener(viewBinding, 1))

			// Tapping the pin view enters edit mode and clears the field, so the new pin is typed
			// from scratch.
			pv.setDebouncedClick(500L) {
				pinViewModel.pinVisible.value = true
				pv.setText("")
				pv.setActive(true)
				pv.requestFocus()
				showKeyboard(pv)
			}
		}

		viewBinding.button.also { button ->
			button.disable()

			button.setDebouncedClick(500L) {
				// While the pin is hidden, the first tap only switches to editing
				if (pinEnabled && pinViewModel.pinVisible.value == false) {
					pinViewModel.pinVisible.value = true
				} else {
					dismiss()
					pinViewModel.pinVisible.value = false

					sharedViewModel.apply {
						val pin = viewBinding.pvPincode.text.toString()
						// Nothing is sent while no settings have loaded; the new pin is paired
						// with the existing locations, so only the pin changes.
						welbenorSettings.value?.let { current ->
							val settings = WelbenorSettings(pin, current.locations)
							// The server reply is mapped into a UI settings stream; the call runs
							// on an IO thread and results arrive on the main thread at the two
							// handlers, the first for values and the second for errors.
							val request = openApi.setWelbenorSettings(settings).flatMap { (WelbenorRxMapper(14).apply(it) as Flowable<UiWelbenorSettings>).toObservable() }
								.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							val observer = request.subscribe(WelbenorResponseHandler(this, 5), WelbenorResponseHandler(this, 6))
							// Held in the shared view model's disposables rather than this
							// sheet's.
							disposables.add(observer)
						}
					}
				}
			}
		}

	}

	override fun initData() {
		// Runs on each settings emission; a null value is ignored.
		observeLiveData(sharedViewModel.welbenorSettings, this) {
			it?.also { settings ->
				if (pinEnabled) {
					viewBinding.pvPincode.run {
						// With an empty pin the button keeps its disabled state; with a pin such
						// as "1234" the field shows it and the button reads edit and is enabled.
						if (settings.pin.isEmpty()) {
							setActive(true)
						} else {
							setText(settings.pin)
							getString(R.string.edit).also { editText ->
								viewBinding.button.run {
									text = editText
									enable()
								}
							}
							setActive(true)
						}
						setText(settings.pin)
					}
				} else {
					viewBinding.pvPincode.setActive(true)
				}
			}
		}

		// True clears and focuses the field, opens the keyboard and labels the button save; false
		// labels it edit; null is ignored.
		observeLiveData(pinViewModel.pinVisible, this) {
			if (it == null) return@observeLiveData
			if (pinEnabled) {
				viewBinding.apply {
					val pinView = pvPincode
					button.run {
						if (it) {
							pinView.setText("")
							pinView.requestFocus()
							pinView.setActive(true)
							showKeyboard(pinView)

							text = getString(R.string.save)
						} else {
							pinView.setActive(true)

							text = getString(R.string.edit)
						}
					}
				}
			}
		}
	}

	// Binds the layout's views; reports the first required view that is missing
	override fun createBinding(
		inflater: LayoutInflater,
		container: ViewGroup?,
	): PinCodeFragmentBinding {
		// Each ID is recorded before its lookup, so a failure reports the first missing view; the
		// views the binding keeps are passed on, and the others are only checked for presence.
		val view = inflater.inflate(2131493121, container, false)
		var missingId = 2131296413
		val button = ViewBindings.findChildViewById<Button>(view, 2131296413)
		if (button != null) {
			missingId = 2131296543
			if (ViewBindings.findChildViewById<CardView>(view, 2131296543) != null) {
				missingId = 2131296592
				val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296592)
				if (layout != null) {
					missingId = 2131297039
					val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131297039)
					if (imageView != null) {
						missingId = 2131297820
						val pinView = ViewBindings.findChildViewById<PinView>(view, 2131297820)
						if (pinView != null) {
							missingId = 2131297859
							if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297859) != null) {
								missingId = 2131298331
								if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
									missingId = 2131298674
									if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
										return PinCodeFragmentBinding(view as CardView, button, layout, imageView, pinView)
									}
								}
							}
						}
					}
				}
			}
		}
		// Turns the recorded ID into its resource name for the error message.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}
}
