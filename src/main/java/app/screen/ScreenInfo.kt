package app.screen

import android.content.res.Resources

/** Sizes of the system's screen decorations that lists pad themselves by. */
object ScreenInfo {
    /** The system navigation bar's height in dp; 0 when the system defines none. */
    fun navigationBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) (resources.getDimensionPixelSize(id) / resources.displayMetrics.density).toInt() else 0
    }
}
