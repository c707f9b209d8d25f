package app.headers

import android.view.ViewGroup
import app.recycler.ViewHolderBase

/**
 * An adapter whose rows fall into sections with a header each: rows with the same [getItemId]
 * share one header, which [createViewHolder] builds and [bindViewHolder] fills for a row's
 * position. The header decoration of the list draws them.
 */
interface ItemBinding {
    fun getItemId(position: Int): Long

    fun createViewHolder(parent: ViewGroup?): ViewHolderBase

    fun bindViewHolder(holder: ViewHolderBase?, position: Int)
}
