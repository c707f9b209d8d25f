/*
 * Handles clicks on the three options of SettingsFragment: caseIndex 0 reports On, 1 reports Off,
 * and any other index only cancels, with every case then closing the sheet.
 */
package addaction

import android.view.View

class SelectionClickHandler(
    private val owner: SettingsFragment,
    private val caseIndex: Int,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (caseIndex) {
            0 -> {
                owner.onSelected.invoke(ToggleState.On)
                owner.closeDialog()
            }

            1 -> {
                owner.onSelected.invoke(ToggleState.Off)
                owner.closeDialog()
            }

            else -> {
                owner.closeDialog()
            }
        }
    }
}
