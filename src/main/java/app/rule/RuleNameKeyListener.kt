/*
 * Handles key presses on a rule-name field and, on Enter, ends editing. The icon is set to the
 * edit drawable and disabled, an empty name is filled with the selected device's name or a
 * placeholder, and the footer is disabled. The field then loses focus and the soft keyboard is
 * hidden. Id 0 works against a ScheduleEditFragment and any other id against a
 * SetScheduleFragment; the two branches differ only in which view model supplies the device-name
 * flag and the selected device.
 */
package app.rule

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.binding.FormBinding2
import app.media.AppUtils
import app.schedule5.SetScheduleFragment
import app.ui.base.BaseFragment

/**
 * The binding supplies every view that is changed, and the fragment must be the type its id
 * expects.
 */
class RuleNameKeyListener(
    val binding: FormBinding2,
    val fragment: BaseFragment<*>,
    val id: Int,
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (this.id) {
            0 -> {
                // The cast runs before the key is checked, so on the wrong fragment type any key
                // press throws ClassCastException.
                val myFragment1 = this.fragment as ScheduleEditFragment
                // 66 is the Enter key
                if (keyCode == 66) {
                    val imageView = binding.imageView
                    imageView.setImageResource(android.R.drawable.ic_menu_edit)
                    AppUtils.setViewEnabled(imageView, false)
                    val inputField = binding.inputField
                    // Only an empty name is filled, so text the user typed, even just spaces, is
                    // kept as it is.
                    if (inputField.text.toString() == "") {
                        // When the schedule is for a device, the device's name is used;
                        // selectedDevice may be null, and the safe call then passes null to
                        // setText.
                        if (myFragment1.calendarViewModel.isDeviceSchedule) {
                            inputField.setText(
                                myFragment1.calendarViewModel.selectedDevice?.name
                            )
                        } else {
                            inputField.setText("<" + "AutomationRuleName" + ">")
                        }
                    }
                    AppUtils.setViewEnabled(binding.footerSection, false)
                    inputField.clearFocus()

                    // The keyboard is hidden using the root view's window token, with flags of 0.
                    val v1 = myFragment1.rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    (v1 as InputMethodManager).hideSoftInputFromWindow(
                        myFragment1.rootView.windowToken,
                        0
                    )
                }
                // Only Enter is reported as consumed; other keys reach the field.
                return keyCode == 66
            }

            else -> {
                // This branch covers every id other than 0.
                val myFragment2 = this.fragment as SetScheduleFragment
                // 66 is the Enter key
                if (keyCode == 66) {
                    val imageView = binding.imageView
                    imageView.setImageResource(android.R.drawable.ic_menu_edit)
                    AppUtils.setViewEnabled(imageView, false)
                    val inputField = binding.inputField
                    if (inputField.text.toString() == "") {
                        // The device-name flag here comes from useDeviceName on the
                        // SetScheduleFragment's view model, not from isDeviceSchedule.
                        if (myFragment2.getSetScheduleViewModel().useDeviceName) {
                            inputField.setText(
                                myFragment2.getSetScheduleViewModel().selectedDevice?.name
                            )
                        } else {
                            inputField.setText("<" + "AutomationRuleName" + ">")
                        }
                    }
                    AppUtils.setViewEnabled(binding.footerSection, false)
                    inputField.clearFocus()

                    val v2 = myFragment2.rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    (v2 as InputMethodManager).hideSoftInputFromWindow(
                        myFragment2.rootView.windowToken,
                        0
                    )
                }
                // Returning false for other keys lets them reach the field as normal typing.
                return keyCode == 66
            }
        }
    }
}
