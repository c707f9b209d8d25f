/*
 * Zero-argument callback for ManageMainFragment: kind 0 runs the edit model's manager and returns
 * Unit, and any other kind returns a new ItemTouchHelper driven by ManageItemTouchCallback.
 */
package app.managemain

import androidx.recyclerview.widget.ItemTouchHelper

class FragmentLambda(
    val fragment: ManageMainFragment,
    val kind: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                fragment.editViewModel.manager.invoke()
                Unit
            }
            else -> ItemTouchHelper(ManageItemTouchCallback(fragment))
        }
    }
}
