package app.automation3

import android.view.View
import app.automation2.ViewPagerDialogCondition
import app.binding.FormBinding2
import app.rule.ScheduleEditFragment
import app.schedule5.SetScheduleFragment

/**
 * kind picks the casts. 0 is a condition and a dialog, 1 is a SetScheduleFragment, and any other
 * kind is a ScheduleEditFragment. The last two both come with a FormBinding2.
 */
class DialogClickListener(val first: Any, val kind: Int, val second: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val condition = first as ViewPagerDialogCondition
                val dialog = second as CustomDialog
                // The configured action runs before dismiss. If no config is set, the dialog still
                // closes.
                condition.center?.action?.invoke()
                dialog.dismiss()
            }
            1 -> {
                val fragment = first as SetScheduleFragment
                val binding2 = second as FormBinding2
                // The keyboard is hidden before the picker shows, then the field loses focus.
                fragment.hideKeyboard()
                fragment.showPicker()
                binding2.inputField.clearFocus()
            }
            else -> {
                val fragment = first as ScheduleEditFragment
                val binding2 = second as FormBinding2
                fragment.hideKeyboard()
                fragment.showPicker()
                binding2.inputField.clearFocus()
            }
        }
    }
}

// While the name is being edited, the footer shows the clear icon (FocusHandler kinds 4 and 5):
// its click empties the name field, and the blur that follows puts the default name back.
private fun SetScheduleFragment.showPicker() = viewBinding.inputField.setText("")
private fun ScheduleEditFragment.showPicker() = viewBinding.inputField.setText("")
