/*
 * A java.util.AbstractList of GraphRequest objects whose reads and writes all go straight to an
 * internal ArrayList, with a string tag for each instance. Both constructors copy their input into
 * that list, and each new instance takes the next value of a counter shared by all instances.
 */
package app.util.collections

import android.os.Handler
import com.facebook.GraphRequest

import java.util.AbstractList
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class ElementList : AbstractList<GraphRequest> {
    companion object {
        private val idCounter = AtomicInteger()
    }

    private val items: ArrayList<GraphRequest>
    private val pendingItems = ArrayList<GraphRequest>()
    var handler: Handler? = null

    /**
     * Assigned once at construction from the shared AtomicInteger, so instances get "1", "2", "3"
     * and so on, with distinct values even when created on different threads.
     */
    val tag = idCounter.incrementAndGet().toString()

    override fun add(index: Int, element: GraphRequest) {
        items.add(index, element)
    }

    override fun get(index: Int): GraphRequest = items.get(index)

    override fun set(index: Int, element: GraphRequest): GraphRequest = items.set(index, element)

    override fun add(element: GraphRequest): Boolean = items.add(element)

    override fun removeAt(index: Int): GraphRequest = items.removeAt(index)

    override val size: Int get() = items.size

    override fun clear() = items.clear()

    /**
     * Copies the collection, so later changes to the caller's collection do not reach this list.
     */
    constructor(collection: Collection<GraphRequest>) {
        items = ArrayList(collection)
    }

    constructor(vararg elements: GraphRequest) {
        items = ArrayList(elements.asList())
    }
}
