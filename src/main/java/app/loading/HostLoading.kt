package app.loading

import app.automation2.ActivityHost

/** The activity's progress overlay, shown and hidden without a pending link, as the recovery pages call it. */
fun ActivityHost.showLoading() = show()

fun ActivityHost.hideLoading() = hide()
