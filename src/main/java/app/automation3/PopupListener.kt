package app.automation3

import android.view.View

/** Binds the views of a gen 1 live view popup once its layout is inflated. */
interface PopupListener {
    fun bindContentView(view: View?)
}
