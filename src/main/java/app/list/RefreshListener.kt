package app.list

/** The local storage player's pull-to-refresh: CallbackDispatcher's kind 17 (playback reset, then the day's clip list loaded again). */
typealias RefreshListener = app.event.ui.CallbackDispatcher
