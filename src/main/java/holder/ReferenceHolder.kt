package holder

import java.util.concurrent.atomic.AtomicReference

/** Holds one shared reference, set and read atomically. */
class ReferenceHolder {
    lateinit var reference: AtomicReference<Any>
}
