package app.liveview

/**
 * The recording listener a VideoPlayerView holds (setOnRecListener): the record service's reply
 * handler runs it once a clip is finished.
 */
interface AnimationCallback
