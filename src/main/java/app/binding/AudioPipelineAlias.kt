package app.binding

/** The gen 1 live view player's name for the audio pipeline. */
typealias AudioPipeline = app.audio.AudioPipeline
