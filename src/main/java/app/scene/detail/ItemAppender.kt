/*
 * Appends one record per call to the shared list: for type 0 or 1, a new FunctionFilter after the
 * item is cast to a list, and otherwise the item as a String.
 */
package app.scene.detail

class ItemAppender(val type: Int, val records: ArrayList<Any>) : (Any?) -> Unit {

    override fun invoke(item: Any?) {
        when (type) {
            0 -> {
                item as List<*>
                records.add(FunctionFilter())
            }
            1 -> {
                item as List<*>
                records.add(FunctionFilter())
            }
            else -> records.add(item as String)
        }
    }

}
