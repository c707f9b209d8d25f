package app.auth

import android.view.View
import app.net.session.ViewTask
import com.tiper.MaterialSpinner

/**
 * Posts every focus change to the view's handler as a [ViewTask] that carries
 * this listener, the new focus state and the view.
 */
class SpinnerFocusListener(
    val delegate: View.OnFocusChangeListener,
    val spinner: MaterialSpinner
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Handled later on the view's handler; with no handler, as when detached, the change is
        // dropped.
        v.handler?.post(ViewTask(this, hasFocus, v))
    }
}
