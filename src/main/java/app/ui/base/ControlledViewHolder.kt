package app.ui.base

import android.view.View

abstract class ControlledViewHolder(view: View): BaseViewHolder(view) {
    /**
     * Plain binding does nothing here, because data arrives through bindController together with a
     * LiveViewStatusCallback.
     */
    override fun bind(data: Any?) {

    }

    abstract fun bindController(any: Any?, controller: LiveViewStatusCallback)
    open fun onAttachController(any: Any?, controller: LiveViewStatusCallback) {}
    open fun onDetachController(any: Any?, controller: LiveViewStatusCallback) {}
}
