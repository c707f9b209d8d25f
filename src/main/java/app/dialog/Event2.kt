/*
 * An event record built from an EventType and a time, whose equality uses both fields and whose
 * hash and text also hold an empty message slot.
 */
package app.dialog

internal class Event2(private val type: EventType, private val time: Long) : BaseEvent() {
  override fun equals(any: Any?): Boolean {
    if (this === any) return true
    if (any !is Event2) return false
    val other: Event2 = any
    // Two events are equal only when both type and time match.
    if (type != other.type) return false
    return time == other.time
  }

  override fun hashCode(): Int {
    var result: Int = type.hashCode()
    // the message is always empty
    result = result * 31 + "".hashCode()
    result = result * 31 + time.hashCode()
    return result
  }

  override fun toString(): String {
    // The text form leaves the message slot empty between type and time.
    return "Event(type=" + type + ", " + "message=" + ", " + "time=" + time + ")"
  }
}
