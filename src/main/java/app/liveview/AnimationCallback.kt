package app.liveview

/**
 * What VideoPlayerView holds as its recording listener. The record service's "done" reply reaches
 * it through DispatchHandler (kind 1), which runs the callback the listener was made with.
 */
interface AnimationCallback
