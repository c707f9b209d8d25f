package app.ui.base

import android.view.View

abstract class ControlledViewHolder(view: View): BaseViewHolder(view) {
    /**
     * Plain binding does nothing here, because data arrives through bindController together with a
     * ScreenCallbacks.
     */
    override fun bind(data: Any?) {

    }

    abstract fun bindController(item: Any, controller: ScreenCallbacks)
    open fun onAttachController(item: Any, controller: ScreenCallbacks) {}
    open fun onDetachController(item: Any, controller: ScreenCallbacks) {}
}
