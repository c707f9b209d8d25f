package app.ralvalix

import app.media.AppUtils
import app.accountlink.handlers.PinInputController
import app.binding.DetailHeaderBinding
import app.binding.PinCodeSheetBinding
import voiceassist.VoiceAssistPinFragment

/**
 * Kinds 7 and 8 of TextChangeHandler.onTextChanged: the PIN fields of another version's account
 * link and voice assistant screens, whose bindings here lack the views they read. Nothing in the
 * app creates a TextChangeHandler of these kinds, so they stay out of the build.
 */
fun TextChangeHandler.onTextChangedLibraryParts(s: CharSequence?) {
        when (kind) {
            7 -> {
                val binding = owner as DetailHeaderBinding
                // In this binding, ratingLabel is the view that acts as submit.
                if (s != null && s.length >= 4) {
                    AppUtils.enableView(binding.ratingLabel)
                    binding.pinInput.clearFocus()
                    val fragment = data as PinInputController
                    fragment.hideKeyboard(binding.pinInput)
                } else {
                    AppUtils.disableView(binding.ratingLabel)
                }
            }

            8 -> {
                val binding = owner as PinCodeSheetBinding
                if (s != null && s.length >= 4) {
                    AppUtils.enableView(binding.submitButton)
                    binding.pinInput.clearFocus()
                    val fragment = data as VoiceAssistPinFragment
                    fragment.hideKeyboardFromView(binding.pinInput)
                } else {
                    AppUtils.disableView(binding.submitButton)
                }
            }
        }
}
