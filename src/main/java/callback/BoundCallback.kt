package callback

/** A callback bound to the object it reports to; [id] tells which callback it is. */
class BoundCallback(val target: Any, val id: Int)
