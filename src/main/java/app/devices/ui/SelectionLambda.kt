/*
 * Confirm action. Kind 0 runs handleDeleteAction(true) and then the view model's onRemoveAll. Any
 * other kind runs only handleDeleteAction(false).
 */
package app.devices.ui

class SelectionLambda(
    val fragment: EventListFragment,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> {
            fragment.handleDeleteAction(true)
            fragment.deleteViewModel.onRemoveAll.invoke()
            Unit
        }
        else -> {
            fragment.handleDeleteAction(false)
            Unit
        }
    }
}
