package app.audio

/** The SD event reader under the package the SD card file list imports it from. */
typealias AudioSource = app.events.AudioSource
