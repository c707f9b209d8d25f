/*
 * Reacts to an input field gaining or losing focus, with kind choosing which screen's behaviour
 * runs and fixing the types that owner and data are cast to. Kind 1 swaps a device row's edit icon
 * and refills an emptied name, and kind 3 checks the sign-in email when focus leaves. The
 * remaining kinds manage a schedule or rule name field with its edit icon and footer. Most of the
 * work happens on loss of focus, where a default text is restored if the field was left empty.
 */
package app.ralvalix

import com.drarano.unify.R
import app.media.AppUtils.notifyLiveDataObservers
import android.view.View
import android.widget.EditText
import app.binding.FormBinding2
import app.binding.LoginFormBinding2
import app.binding.NameInputBinding
import app.checkout.ActionFunction
import app.device.name.DeviceProfileFragment
import app.login.SignInFragment
import app.media.AppUtils
import app.rule.ScheduleEditFragment
import app.schedule5.SetScheduleFragment
import com.drarano.unify.model.UiDevice

class FocusHandler(
    val owner: Any,
    val kind: Int,
    val data: Any
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {

        when (kind) {

            // Kinds 0 and 2 stand in FocusHandlerLibraryParts: nothing in the app creates them.
            // branch 1
            1 -> {
                val holder = owner as DeviceViewHolder
                val device = data as UiDevice

                if (hasFocus) {
                    holder.switchIcon?.setImageResource(R.drawable.round_edit_24)
                } else {
                    holder.switchIcon?.setImageResource(R.drawable.ic_edit_login)

                    // Checks the device's name, not the field text; the kind 0 TextChangeHandler
                    // keeps that name in step with each edit, so an emptied field gives "". The
                    // setText below fires that same watcher, which then stores the restored label
                    // as the device's name.
                    if (device.name == "") {
                        (holder.modelNameView as EditText?)?.setText(
                            "${device.model}-${device.displayMac.substring(device.displayMac.length - 4)}"
                        )
                    }
                }
            }

            // branch 3
            3 -> {
                val fragment = owner as SignInFragment
                val binding = data as LoginFormBinding2

                // Validation runs only when focus leaves; a null email skips validateEmail, but
                // emailInput's observers are still notified.
                if (!hasFocus) {
                    val email = fragment.signInViewModel.emailInput.value

                    if (email != null) {
                        AppUtils.validateEmail(email) { valid, message -> ActionFunction(binding, 3)(valid, message) }
                    }

                    fragment.signInViewModel.emailInput.notifyLiveDataObservers()
                }
            }

            // branch 4
            4 -> {
                // Here the binding is the owner and the fragment is the data, the reverse of kind
                // 3.
                val binding = owner as FormBinding2
                val fragment = data as ScheduleEditFragment

                val footer = binding.footerSection
                val icon = binding.imageView

                if (hasFocus) {
                    icon.setImageResource(android.R.drawable.presence_offline)
                    AppUtils.setViewEnabled(icon, true)
                    AppUtils.setViewEnabled(footer, true)
                } else {
                    icon.setImageResource(android.R.drawable.ic_menu_edit)
                    AppUtils.setViewEnabled(icon, false)

                    val input = binding.inputField

                    // An emptied name is refilled on blur: with isDeviceSchedule set it takes the
                    // selected device's name, otherwise the literal "<AutomationRuleName>".
                    if (input.text.toString() == "") {
                        if (fragment.calendarViewModel.isDeviceSchedule) {
                            input.setText(fragment.calendarViewModel.selectedDevice?.name)
                        } else {
                            input.setText("<AutomationRuleName>")
                        }
                    }

                    AppUtils.setViewEnabled(footer, false)
                    input.clearFocus()
                }
            }

            // else branch
            else -> {
                // Any kind other than 1, 3 and 4 lands here, so owner must be a FormBinding2 and
                // data a SetScheduleFragment; it behaves like kind 4 except that useDeviceName on
                // setScheduleViewModel picks the refill text.
                val binding = owner as FormBinding2
                val fragment = data as SetScheduleFragment

                val footer = binding.footerSection
                val icon = binding.imageView

                if (hasFocus) {
                    icon.setImageResource(android.R.drawable.presence_offline)
                    AppUtils.setViewEnabled(icon, true)
                    AppUtils.setViewEnabled(footer, true)
                } else {
                    icon.setImageResource(android.R.drawable.ic_menu_edit)
                    AppUtils.setViewEnabled(icon, false)

                    val input = binding.inputField

                    if (input.text.toString() == "") {
                        if (fragment.setScheduleViewModel.useDeviceName) {
                            input.setText(fragment.setScheduleViewModel.selectedDevice?.name)
                        } else {
                            input.setText("<AutomationRuleName>")
                        }
                    }

                    AppUtils.setViewEnabled(footer, false)
                    input.clearFocus()
                }
            }
        }
    }
}
