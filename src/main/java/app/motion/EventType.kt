package app.motion

/** A clip's event type, as the local storage player looks it up by its codes: the one event table, types.EventType2. */
typealias EventType = types.EventType2
