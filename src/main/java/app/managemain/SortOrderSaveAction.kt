package app.managemain

import android.view.View
import app.binding.PlanCardBinding
import com.drarano.unify.ui.activity.MainActivity

/**
 * The device order sheet's action button: the order the rows were dragged into goes to the
 * account's widget shortcuts (SharedAccountInfoViewModel.refreshWidgetShortcuts), and once saved the
 * sheet closes (the edit model's manager). The button takes no second tap meanwhile.
 */
class SortOrderSaveAction(private val binding: PlanCardBinding, private val fragment: ManageMainFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.actionButton.isClickable = false
        val model = fragment.editViewModel
        (fragment.requireActivity() as MainActivity).accountViewModel.refreshWidgetShortcuts(model.items, model.manager)
    }
}
