package app.time

/** The wall clock the player screens read: now() is the current time in milliseconds. */
object Clock {
    fun now(): Long = System.currentTimeMillis()
}
