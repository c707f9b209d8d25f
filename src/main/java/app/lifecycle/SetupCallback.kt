package app.lifecycle

import android.view.View

/**
 * Told when the view it serves is attached and when it goes away.
 */
interface SetupCallback {
    fun onViewAttached(view: View)

    fun onDetached()
}
