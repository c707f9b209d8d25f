package app.ui.base

import android.view.View
import app.automation3.PopupListener

/** Binds the views of an overlay once its layout is inflated. */
interface ViewEvents : PopupListener {
    fun bindOverlayViews(view: View?)

    // The popup controller hands the inflated layout over under the gen 1 name.
    override fun bindContentView(view: View?) = bindOverlayViews(view)
}
