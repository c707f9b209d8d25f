/*
 * Puts a nullable String value into the binding's emptyText view. Both index branches do the same
 * thing.
 */
package app.schedule3

import app.binding.ItemListBinding

class TextSetterLambda(
    private val binding: ItemListBinding,
    private val index: Int
) : (Any?) -> Unit {
    override fun invoke(text: Any?) {
        when (index) {
            0 -> binding.emptyText.setText(text as String?)
            else -> binding.emptyText.setText(text as String?)
        }
    }
}
