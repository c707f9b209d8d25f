package app.media

/**
 * A countdown to this second (epoch seconds): while some time is left, hands it to onTick as
 * hours, minutes and seconds and returns true; a past or missing second returns false and ticks
 * nothing.
 */
fun Number?.countdownTo(onTick: (Int, Int, Int) -> Unit): Boolean {
    val left = (this?.toLong() ?: 0L) - System.currentTimeMillis() / 1000
    if (left <= 0) return false
    onTick((left / 3600).toInt(), (left % 3600 / 60).toInt(), (left % 60).toInt())
    return true
}
