package registry

import android.content.Context

/** Items registered against the app context, looked up by id, name or type. */
class ContextRegistry {
    lateinit var itemsById: HashMap<Any, Any>
    lateinit var itemsByName: HashMap<String, Any>
    lateinit var itemsByType: HashMap<Class<*>, Any>
    lateinit var context: Context
    lateinit var items: ArrayList<Any>
}
