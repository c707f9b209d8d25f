/*
 * Base RecyclerView holder that exposes its item view's context for string lookups and requires
 * subclasses to bind one data object, which may be null.
 */
package app.ui.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    protected val subscriptions: CompositeDisposable = CompositeDisposable()

    val context: Context = itemView.context

    fun getStringById(resId: Int): String {
        return context.getString(resId)
    }

    abstract fun bind(data: Any?)

}
