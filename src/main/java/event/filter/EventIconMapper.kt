package event.filter

import types.EventType2

/**
 * Icon and title of a detection event by its code or eid. The table of event ids is not in the
 * tree; this reads the one that is, [EventType2] (the recording timeline's event codes and icons),
 * and an id it does not hold gets DETECT's generic event icon and the "detected" title.
 */
object EventIconMapper {
    fun getIconRes(code: Int): Int = EventType2.of(code).iconRes

    fun getEventIconRes(eid: Int): Int = EventType2.of(eid).iconRes

    fun getEventNameRes(eid: Int): Int = EventType2.of(eid).titleRes

    fun iconFor(eid: Int): Int = getEventIconRes(eid)

    fun titleFor(eid: Int): Int = getEventNameRes(eid)
}
