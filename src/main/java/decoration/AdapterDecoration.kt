package decoration

/** The favourites event list's section header decoration: app.util.HeaderItemDecoration over the adapter's ItemBinding. */
typealias AdapterDecoration = app.util.HeaderItemDecoration
