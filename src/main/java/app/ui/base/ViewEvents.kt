package app.ui.base

import android.view.View

/** Binds the views of an overlay once its layout is inflated. */
interface ViewEvents {
    fun bindOverlayViews(view: View?)
}
