/*
 * Kinds 0 and 1 open the lullaby app, and any other kind clicks the holder's action view if there
 * is one.
 */
package app.dashboard

import android.view.View

class ViewClickHandler(
    private val holder: CameraCardViewHolder,
    private val kind: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0, 1 -> holder.openLullabyApp()
            else -> holder.actionView?.performClick()
        }
    }
}
