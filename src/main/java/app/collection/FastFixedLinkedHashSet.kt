package app.collection

/**
 * An insertion-ordered set that holds at most maxSize entries: adding a new entry past that drops
 * the oldest one.
 */
class FastFixedLinkedHashSet(private val maxSize: Int) : LinkedHashSet<Any?>() {
    override fun add(element: Any?): Boolean {
        val added = super.add(element)
        if (added && size > maxSize) {
            remove(iterator().next())
        }
        return added
    }
}
