package addaction

import androidx.recyclerview.widget.DiffUtil
import app.automation3.ItemDiffCallback

/** The new automation's add-action rows (ActionFunction): the item diff's kind for them, 1. */
object AddActionDiff {
    @JvmField
    val CALLBACK: DiffUtil.ItemCallback<Any> = ItemDiffCallback(1)
}
