package loading

import app.automation2.ActivityHost

/** Puts up and takes down the activity's progress overlay while a schedule is saved. */
object ViewModelResolver {
    fun showLoading(host: ActivityHost) = host.show()
    fun hideLoading(host: ActivityHost) = host.hide()
}
