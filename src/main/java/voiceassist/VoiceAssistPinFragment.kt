/*
 * Presents a bottom sheet where a pin is shown, edited and saved, using two view models. The
 * shared account-info model supplies the stored pin and receives the saved text, while the pin
 * model's voiceAssistPinEnabled flag marks whether editing is under way. onPreCreateView reads
 * isEditMode from the arguments, and both observers in initData branch on it. createBinding checks
 * each child view before building the binding, and initViews wires the close, field and action
 * clicks. In edit mode the first action tap only turns editing on; a later tap dismisses the sheet
 * and saves the field's text.
 */
package voiceassist

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.viewbinding.ViewBindings
import app.binding.PinCodeSheetBinding
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import app.media.AppUtils
import app.ui.base.BaseBindingFragment
import com.chaos.view.PinView
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.R
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistPINViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class VoiceAssistPinFragment :
    BaseBindingFragment<PinCodeSheetBinding>() {
    /**
     * Store ids 15 and 14 give two separate view models; NONE skips locking, so the first read
     * must happen on one thread.
     */
    private val voiceAssistPinViewModel: Lazy<Any?> =
        lazy(
            LazyThreadSafetyMode.NONE,
            SharedViewModelProvider(
                this,
                ViewModelStoreProvider(15, this),
                15,
            ),
        )

    /**
     * Stays false when there are no arguments or the key is absent.
     */
    private var isEditMode = false


    /**
     * Read as SharedAccountInfoViewModel through a cast at each use.
     */
    private val sharedViewModel: Lazy<Any?> =
        lazy(
            LazyThreadSafetyMode.NONE,
            SharedViewModelProvider(
                this,
                ViewModelStoreProvider(14, this),
                14,
            ),
        )

    @Override
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds only if the base dialog is a BottomSheetDialog; anything else throws
        // ClassCastException.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet opens fully expanded, and the peek height is three quarters of the screen.
        // Example: a 2000-pixel-tall screen gives 2000 * 3 / 4 = 1500 pixels, with the multiply
        // done first so the integer division loses nothing early.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.peekHeight = this.resources.displayMetrics.heightPixels * 3 / 4
        return dialog
    }

    @Override
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PinCodeSheetBinding {
        val view = inflater.inflate(R.layout.pin_code_sheet, container, false)
        // id follows each lookup so the thrown message names the first missing view.
        var id = R.id.bottom_pin_sheet
        val pinSheet = ViewBindings.findChildViewById<CardView>(view, id)
        // Eight lookups run in order, and each one runs only if the one before it succeeded; only
        // the root and four children go into the binding.
        return (if (null != pinSheet) {
            id = R.id.layout
            val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
            if (null != layout) {
                id = R.id.image_view
                val imageView = ViewBindings.findChildViewById<ImageView>(view, id)
                if (null != imageView) {
                    id = R.id.pin_view
                    val pinView = ViewBindings.findChildViewById<PinView>(view, id)
                    if (null != pinView) {
                        id = R.id.rl_boiler_plate
                        val rlBoilerPlate = ViewBindings.findChildViewById<RelativeLayout>(view, id)
                        if (null != rlBoilerPlate) {
                            id = R.id.tv_password_manager_information
                            val tvPasswordManagerInformation = ViewBindings.findChildViewById<TextView>(view, id)
                            if (null != tvPasswordManagerInformation) {
                                id = R.id.text_view
                                val textView = ViewBindings.findChildViewById<TextView>(view, id)
                                if (null != textView) {
                                    id = R.id.tv_password_manager
                                    val tvPasswordManager = ViewBindings.findChildViewById<TextView>(view, id)
                                    if (null != tvPasswordManager) {
                                        // The root itself is passed as a CardView, so the layout
                                        // root must be one; pinSheet is found as a child but not
                                        // stored.
                                        PinCodeSheetBinding(
                                            view as CardView,
                                            layout,
                                            imageView,
                                            pinView,
                                            textView,
                                        )
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            // Example: a missing pin_view leaves id at R.id.pin_view, and the message shows that
            // full resource name.
            null
        }) ?: throw NullPointerException(
            "Missing required view with ID: ${
                view.resources.getResourceName(id)
            }"
        )
    }

    @Override
    override fun onPreCreateView() {
        // With no arguments, the sheet stays out of edit mode.
        arguments?.let {
            isEditMode = it.getBoolean("isEditMode", false)
        }
    }

    @Override
    override fun initData() {
        // Null account info leaves the views untouched. Outside edit mode the field is only
        // enabled. In edit mode a non-empty stored pin is shown along with the add/change text,
        // while a missing or empty pin only enables the field.
        AppUtils.observe(
            (sharedViewModel.value as SharedAccountInfoViewModel).accountInfo,
            this
        ) { accountInfo: AccountInfo? ->
            if (accountInfo != null) {
                if (isEditMode) {
                    val thirdPartyPincode = accountInfo.thirdPartyPincode
                    // Null and empty both skip this branch; only a pin of length one or more shows
                    // the add/change text.
                    if (thirdPartyPincode != null && thirdPartyPincode.length != 0) {
                        viewBinding.pinView.setText(accountInfo.thirdPartyPincode)
                        val txt = getString(R.string.add_change_pin)
                        viewBinding.textView.setText(txt)
                        AppUtils.showView(viewBinding.textView)
                        AppUtils.setViewEnabled(viewBinding.pinView, true)
                    } else {
                        AppUtils.setViewEnabled(viewBinding.pinView, true)
                    }

                    // This runs for any non-null pin: an empty one writes empty text into the
                    // field, and a non-empty one sets again the text already shown above.
                    val pincode = accountInfo.thirdPartyPincode
                    if (null != pincode) {
                        viewBinding.pinView.setText(pincode)
                    }
                } else {
                    AppUtils.setViewEnabled(viewBinding.pinView, true)
                }
            }
        }

        // Only edit mode reacts. When the flag is true, the field is cleared, focused and given
        // the keyboard, and the update text is shown. When it is false, the add/change text comes
        // back. The field stays enabled in both cases.
        AppUtils.observe(getVoiceAssistPinViewModel().voiceAssistPinEnabled, this) { enabled: Boolean ->
            if (isEditMode) {
                if (enabled) {
                    viewBinding.pinView.setText("")
                    viewBinding.pinView.requestFocus()
                    AppUtils.setViewEnabled(viewBinding.pinView, true)
                    showKeyboard(viewBinding.pinView)
                    val txt = getString(R.string.update_pin)
                    viewBinding.textView.setText(txt)
                } else {
                    AppUtils.setViewEnabled(viewBinding.pinView, true)
                    val txt = getString(R.string.add_change_pin)
                    viewBinding.textView.setText(txt)
                }
            }
        }
    }

    @Override
    override fun initViews() {
        val viewBinding = viewBinding
        // The safe call skips resizing when the view has no params; the height matches the
        // dialog's three-quarter peek height.
        val layoutParams = viewBinding.layout.layoutParams
        layoutParams?.height = resources.displayMetrics.heightPixels * 3 / 4
        // The close button dismisses the sheet, sets the editing flag to false and asks AppUtils
        // to refresh accountInfo.
        AppUtils.setDebouncedClick(viewBinding.imageView, 500L) {
            dismissSheet()
            getVoiceAssistPinViewModel().voiceAssistPinEnabled.setValue(false)
            AppUtils.refreshLiveData((sharedViewModel.value as SharedAccountInfoViewModel).accountInfo)
        }
        viewBinding.pinView.addTextChangedListener {
            // Fires on every text change, including setText, so an eight-character stored pin
            // written by an observer also reaches showKeyboard. Example: typing the eighth digit
            // makes the length 8 and calls it, while clearing to "" gives 0 and does not.
            if (viewBinding.pinView.getText().toString().length == 8)
                showKeyboard(viewBinding.pinView)
        }

        // Returning true consumes the touch, so the view's own onTouchEvent never sees it; the
        // touch clicks the field itself, which runs its click handler below.
        viewBinding.pinView.setOnTouchListener { v, event ->
            viewBinding.pinView.requestFocus()
            viewBinding.pinView.performClick()
            // event.action is not checked, so down, move and up events each call performClick.
            true
        }

        // Tapping the field turns editing on, then clears, enables and focuses the field and shows
        // the keyboard.
        AppUtils.setDebouncedClick(viewBinding.pinView, 500L) {
            getVoiceAssistPinViewModel().voiceAssistPinEnabled.setValue(true)
            viewBinding.pinView.setText("")
            AppUtils.setViewEnabled(viewBinding.pinView, true)
            viewBinding.pinView.requestFocus()
            showKeyboard(viewBinding.pinView)
        }

        // Enabled up front so the action text takes clicks in either mode.
        AppUtils.enableView(viewBinding.textView)
        AppUtils.setDebouncedClick(viewBinding.textView, 500L) {
            // In edit mode with the flag false, the first tap only sets it true; the flag observer
            // then clears the field and shows the update text, and nothing is saved. A null flag
            // is not equal to false, so that case goes on to save.
            if (isEditMode && getVoiceAssistPinViewModel().voiceAssistPinEnabled.getValue() == false) {
                getVoiceAssistPinViewModel().voiceAssistPinEnabled
                    .setValue(true)
                return@setDebouncedClick
            }
            // Otherwise the sheet closes, the flag resets to false, and the field's text is passed
            // to saveFirstName on the shared model.
            dismissSheet()
            getVoiceAssistPinViewModel().voiceAssistPinEnabled.setValue(false)
            val firstName = viewBinding.pinView.getText().toString()
            (sharedViewModel.value as SharedAccountInfoViewModel).saveFirstName(firstName)
        }
    }


    /**
     * Casts on every call; the first call triggers the lazy resolution.
     */
    fun getVoiceAssistPinViewModel(): VoiceAssistPINViewModel =
        voiceAssistPinViewModel.value as VoiceAssistPINViewModel
}

// The sheet closes itself once the pin is saved or the user leaves.
private fun VoiceAssistPinFragment.dismissSheet() = dismiss()
