/*
 * Runnable that makes the given ScheduleView2 redraw by calling invalidate; every mode value does
 * the same.
 */
package app.schedule

class InvalidateRunnable(
    val view: ScheduleView2,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                view.invalidate()
            }
            else -> {
                view.invalidate()
            }
        }
    }
}
