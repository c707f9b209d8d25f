package app.managemain

import recycler.RecyclerSelectionHelper

/**
 * Any kind other than 0 builds a new selection helper around a ManageItemTouchCallback; kind 0
 * returns Unit.
 */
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
            else -> RecyclerSelectionHelper(ManageItemTouchCallback(fragment))
        }
    }
}
