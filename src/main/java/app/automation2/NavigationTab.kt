package app.automation2

/** The name the local storage player uses for the LinkType whose progress it starts. */
typealias NavigationTab = LinkType
