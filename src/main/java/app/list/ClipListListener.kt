package app.list

/** The local storage player's clip list scroll listener: EventScrollListener's kind 3 (thumbnails of the rows on screen once scrolling stops). */
typealias ClipListListener = app.event.ui.EventScrollListener
