package app.touch

/** Told by a touch view whether a rectangle is being touched (true while it is). */
fun interface BooleanSink {
    fun accept(value: Boolean)
}
