package app.automation4

/** The names AutomationDetailCallback builds a detail's event and action groups by. */
typealias EventGroup = AutomationEvent

typealias ActionGroup = AutomationAction
