package app.eventtypes

/** The event screens' action type, under the package the favorite and filter lists import it from. */
typealias ActionType = types.ActionType
