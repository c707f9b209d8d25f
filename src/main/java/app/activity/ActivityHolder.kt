package app.activity

/** What holds the activity for code that takes one (MainActivityHolder). */
interface ActivityHolder
