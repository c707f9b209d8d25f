package app.devicemanage

// kind selects what is forwarded: the value itself, or true/false for a list
class MappedCallback(val kind: Int, val callback: ((Any?) -> Unit)?) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            // Kinds 0, 1 and unknown kinds require a non-null callback.
            0 -> (value as String?).also { callback!!(it) }
            1 -> (value as Boolean).also { callback!!(it) }
            // The List is only cast, never forwarded.
            2 -> (value as List<*>).also { callback?.invoke(true) }
            3 -> (value as List<*>).also { callback?.invoke(false) }
            else -> (value as String?).also { callback!!(it) }
        }
    }

}
