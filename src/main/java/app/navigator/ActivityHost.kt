package app.navigator

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity in front, for the coordinators that show fragments in it: one Koin single that
 * MainActivity fills in onCreate. [lastShowTime] lets FragmentHelper drop a second show that comes
 * within 500 ms of the last.
 */
class ActivityHost {
    lateinit var activity: AppCompatActivity
    var lastShowTime: Long = 0
}

/** The name the view-model factories resolve the ActivityHost by. */
typealias Navigator = ActivityHost
