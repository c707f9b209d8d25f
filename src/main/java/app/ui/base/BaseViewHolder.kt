package app.ui.base

import android.content.Context
import android.view.View
import app.recycler.ViewHolderBase
import app.utils.BaseSubscriptions

abstract class BaseViewHolder(itemView: View): ViewHolderBase(itemView) {
    protected val subscriptions: BaseSubscriptions = BaseSubscriptions()

    /**
     * The context is taken from the item view once, so getStringById resolves strings through that
     * view's context.
     */
    private val context: Context = itemView.context

    fun getStringById(resId: Int): String {
        return context.getString(resId)
    }

    abstract fun bind(data: Any?)

}
