package app.ralvalix

import android.view.View
import app.binding.NameInputBinding
import app.binding.RalvaLixBinding2
import app.device.name.DeviceProfileFragment
import com.drarano.unify.R

/**
 * FocusHandler kinds 0 and 2: the name fields of another version's designated-contact and device
 * profile screens. Nothing in the app creates a FocusHandler of these kinds (those screens watch
 * their name fields with their own listeners), so they stay out of the build.
 */
fun FocusHandler.onFocusChangeOtherVersionParts(view: View, hasFocus: Boolean) {
        when (kind) {

            // branch 0
            0 -> {
                val b = owner as RalvaLixBinding2
                val c = data as RalvaLixFragment

                if (hasFocus) {
                    b.iconImage.setImageResource(R.drawable.round_edit_24)
                } else {
                    b.iconImage.setImageResource(R.drawable.ic_edit_login)

                    val nameInputField = b.nameInput

                    // Only an empty field is refilled on blur, so a name the user typed is kept.
                    // nameInput can be null here, so it is checked before use.
                    if (nameInputField != null && nameInputField.text.isEmpty()) {
                        val deviceModel = c.device?.model
                        // Keeps the last four characters of displayMac. coerceAtLeast(0) stops a
                        // shorter value from giving a negative start index; a 12-character mac
                        // gives substring(8). With no device, both halves print as "null".
                        val macSuffix = c.device?.displayMac?.substring(
                            ((c.device?.displayMac?.length ?: 0) - 4).coerceAtLeast(0)
                        )
                        nameInputField.setText("$deviceModel-$macSuffix")
                    }
                }
            }

            // branch 2
            2 -> {
                val b = owner as NameInputBinding
                val c = data as DeviceProfileFragment

                if (hasFocus) {
                    b.iconImage.setImageResource(R.drawable.round_edit_24)
                } else {
                    b.iconImage.setImageResource(R.drawable.ic_edit_login)

                    val input = b.nameInput
                    if (input.text.isEmpty()) {
                        input.setText(
                            c.getDeviceTitle(c.deviceProfileViewModel.profileDevice)
                        )
                    }
                }
            }

        }
}
