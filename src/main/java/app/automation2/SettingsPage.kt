package app.automation2

/** The name screens use for the LinkType whose progress they start or end. */
typealias SettingsPage = LinkType


/** The LinkType under the name the recovery Wi-Fi page switches the host's mode by. */
typealias HostMode = LinkType
