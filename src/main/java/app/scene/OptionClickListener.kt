/*
 * Click handler for the SceneStateFragment options: it passes the chosen AddEventFilters value to
 * the fragment's onSelected first, then reads dialogController to dismiss the sheet.
 */
package app.scene

import android.view.View

// index selects which option this listener reports; any other index only closes the dialog
class OptionClickListener(private val fragment: SceneStateFragment, private val index: Int) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        when (index) {
            0 -> {
                fragment.onSelected(AddEventFilters.On)
                fragment.dialogController
            }
            1 -> {
                fragment.onSelected(AddEventFilters.Off)
                fragment.dialogController
            }
            2 -> {
                fragment.onSelected(AddEventFilters.Nothing)
                fragment.dialogController
            }
            else -> {
                fragment.dialogController
            }
        }
    }
}
