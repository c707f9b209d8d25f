package detection

/** A clip's detection mode: the player indexes it by the event type's ordinal, so it is the event type itself (types.EventType2). */
typealias DetectMode = types.EventType2
