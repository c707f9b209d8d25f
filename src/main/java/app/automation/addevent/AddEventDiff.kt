package app.automation.addevent

import androidx.recyclerview.widget.DiffUtil
import app.automation3.ItemDiffCallback

/** The add-event rows (AddEventItem): the item diff's kind for them, 3. */
object AddEventDiff {
    @JvmField
    val CALLBACK: DiffUtil.ItemCallback<Any> = ItemDiffCallback(3)
}
