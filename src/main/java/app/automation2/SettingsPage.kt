package app.automation2

/** The name screens use for the LinkType whose progress they start or end. */
typealias SettingsPage = LinkType

