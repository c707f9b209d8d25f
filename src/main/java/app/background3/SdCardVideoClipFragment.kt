package app.background3

/** The SD-card clip screen under the name its clip callbacks and observers use. */
typealias SdCardVideoClipFragment = app.liveview3.SdCardClipFragment
