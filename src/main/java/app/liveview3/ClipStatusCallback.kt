package app.liveview3

/**
 * The answer to the SD clip's authorization request (BackgroundTask kind 1) is ClipStateObserver:
 * kind 0 publishes the header it built, kind 1 (the request failed) publishes none, so the clip
 * loads without one. The clip screen loads the clip when volumeState changes.
 */
typealias ClipStatusCallback = ClipStateObserver
