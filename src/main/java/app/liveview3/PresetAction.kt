package app.liveview3

// The first and fourth preset slots of the gen 2 live view save and recall their presets through
// LiveViewListener's kinds 0 and 1.
internal typealias PresetAction = LiveViewListener
