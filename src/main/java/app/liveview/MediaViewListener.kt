package app.liveview

/**
 * The player a VideoPlayerView reports its media events to (VideoPlayerView.setListener); the view
 * reads that player's device and streams when it dispatches an event.
 */
interface MediaViewListener
