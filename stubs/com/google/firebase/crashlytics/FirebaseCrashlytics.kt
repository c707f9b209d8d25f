// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which the registry
// does not serve. Crash reporting is a remote service: this stand-in only records locally (the
// collection switch, logs and recorded exceptions) and uploads nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    var isCrashlyticsCollectionEnabled = false

    /** What was recorded while collection was enabled, kept in memory. */
    val records = mutableListOf<Any>()

    fun log(message: String) = record(message)

    fun recordException(throwable: Throwable) = record(throwable)

    /** Nothing is sent anywhere: the records stay here. */
    fun sendUnsentReports() {}

    private fun record(entry: Any) {
        if (isCrashlyticsCollectionEnabled) synchronized(records) { records += entry }
    }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance() = instance
    }
}
