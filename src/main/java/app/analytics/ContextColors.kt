package app.analytics

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drarano.unify.R

/**
 * Colours and texts that list rows read through their own item view's context.
 */
object ContextColors {
    @JvmStatic
    fun getColor(holder: RecyclerView.ViewHolder, colorRes: Int): Int = ContextCompat.getColor(holder.itemView.context, colorRes)

    @JvmStatic
    fun resolveColor(holder: RecyclerView.ViewHolder, colorRes: Int): Int = getColor(holder, colorRes)

    /** The name of a scene function type: 513 privacy mode, 16 plug, 19 siren on; any other is "". */
    @JvmStatic
    fun getFunctionLabel(holder: RecyclerView.ViewHolder, functionType: Int): String = when (functionType) {
        513 -> holder.itemView.context.getString(R.string.privacy_mode)
        16 -> holder.itemView.context.getString(R.string.setup_type_plug)
        19 -> holder.itemView.context.getString(R.string.item_siren_on)
        else -> ""
    }

    @JvmStatic
    fun functionTypeText(holder: RecyclerView.ViewHolder, functionType: Int): String = getFunctionLabel(holder, functionType)
}
