package app.progress

import android.content.Context
import app.automation2.ActivityHost

/** Puts the activity's progress overlay up; the screen takes it down when its request is done. */
fun showProgress(host: ActivityHost) = host.show()

/** The same for a screen that hands its context, which is the activity. */
fun showProgress(context: Context) {
    (context as? ActivityHost)?.show()
}

/** The holder the zone and boundary screens call showProgress on. */
object ViewModelResolver {
    fun showProgress(host: ActivityHost) = host.show()
}
